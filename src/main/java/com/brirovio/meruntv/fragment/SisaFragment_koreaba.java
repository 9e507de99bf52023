/*
 * Category list fixed to this site's base address and "sisa".
 */
package com.brirovio.meruntv.fragment;

/**
 * 코리아바
 * 시사
 */
public class SisaFragment_koreaba extends CategoryFragment {

    public SisaFragment_koreaba() {
        super("http://www.koreaba.com", "sisa");
    }
}
