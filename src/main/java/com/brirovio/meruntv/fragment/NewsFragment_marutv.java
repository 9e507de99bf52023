/*
 * Category list fixed to this site's base address and "news".
 */
package com.brirovio.meruntv.fragment;

/**
 * 마루티비
 * 뉴스
 */
public class NewsFragment_marutv extends CategoryFragment {

    public NewsFragment_marutv() {
        super("http://www.marutv.com", "news");
    }
}
