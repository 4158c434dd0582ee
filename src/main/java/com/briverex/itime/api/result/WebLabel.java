package com.briverex.itime.api.result;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器上的标签及其计时
 */
public class WebLabel {

    private String name;
    private List<WebMoment> moments = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<WebMoment> getMoments() {
        return moments;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMoments(List<WebMoment> moments) {
        this.moments = moments;
    }
}
