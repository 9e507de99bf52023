/*
 * Category list fixed to this site's base address and "enter".
 */
package com.brirovio.meruntv.fragment;

/**
 * 케비티비
 * 예능
 */
public class EnterFragment_kebitv extends CategoryFragment {

    public EnterFragment_kebitv() {
        super("http://www.kebitv.com", "enter");
    }
}
