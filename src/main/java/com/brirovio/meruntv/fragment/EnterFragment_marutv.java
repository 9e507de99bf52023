/*
 * Category list fixed to this site's base address and "enter".
 */
package com.brirovio.meruntv.fragment;

/**
 * 마루티비
 * 예능
 */
public class EnterFragment_marutv extends CategoryFragment {

    public EnterFragment_marutv() {
        super("http://www.marutv.com", "enter");
    }
}
