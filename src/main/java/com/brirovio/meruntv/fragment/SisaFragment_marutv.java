/*
 * Category list fixed to this site's base address and "sisa".
 */
package com.brirovio.meruntv.fragment;

/**
 * 마루티비
 * 시사
 */
public class SisaFragment_marutv extends CategoryFragment {

    public SisaFragment_marutv() {
        super("http://www.marutv.com", "sisa");
    }
}
