/*
 * Category list fixed to this site's base address and "news".
 */
package com.brirovio.meruntv.fragment;

/**
 * 코리아바
 * 뉴스
 */
public class NewsFragment_koreaba extends CategoryFragment {

    public NewsFragment_koreaba() {
        super("http://www.koreaba.com", "news");
    }
}
