/*
 * Category list fixed to this site's base address and "news".
 */
package com.brirovio.meruntv.fragment;

/**
 * 케비티비
 * 뉴스
 */
public class NewsFragment_kebitv extends CategoryFragment {

    public NewsFragment_kebitv() {
        super("http://www.kebitv.com", "news");
    }
}
