/*
 * Category list fixed to this site's base address and "drama".
 */
package com.brirovio.meruntv.fragment;

/**
 * 마루티비
 * 드라마
 */
public class DramaFragment_marutv extends CategoryFragment {

    public DramaFragment_marutv() {
        super("http://www.marutv.com", "drama");
    }
}
