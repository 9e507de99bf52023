/*
 * Category list fixed to this site's base address and "enter".
 */
package com.brirovio.meruntv.fragment;

/**
 * 코리아바
 * 예능
 */
public class EnterFragment_koreaba extends CategoryFragment {

    public EnterFragment_koreaba() {
        super("http://www.koreaba.com", "enter");
    }
}
