/*
 * Category list fixed to this site's base address and "sisa".
 */
package com.brirovio.meruntv.fragment;

/**
 * 케비티비
 * 시사
 */
public class SisaFragment_kebitv extends CategoryFragment {

    public SisaFragment_kebitv() {
        super("http://www.kebitv.com", "sisa");
    }
}
