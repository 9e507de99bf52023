/*
 * Category list fixed to this site's base address and "drama".
 */
package com.brirovio.meruntv.fragment;

/**
 * 코리아바
 * 드라마
 */
public class DramaFragment_koreaba extends CategoryFragment {

    public DramaFragment_koreaba() {
        super("http://www.koreaba.com", "drama");
    }
}
