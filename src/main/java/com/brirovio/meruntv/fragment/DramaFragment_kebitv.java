/*
 * Category list fixed to this site's base address and "drama".
 */
package com.brirovio.meruntv.fragment;

/**
 * 케비티비
 * 드라마
 */
public class DramaFragment_kebitv extends CategoryFragment {

    public DramaFragment_kebitv() {
        super("http://www.kebitv.com", "drama");
    }
}
