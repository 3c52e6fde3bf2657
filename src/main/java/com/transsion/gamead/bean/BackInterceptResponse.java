package com.transsion.gamead.bean;

import java.util.List;

/**
 * Reply of /activity/list: modules, each with its activities (banner image and jump link).
 */
public class BackInterceptResponse {
    public List<Module> list;

    public static class Module {
        public List<ActivityInfo> activity;
    }

    public static class ActivityInfo {
        public String key;
        public String image;
        public String jump_url;
    }
}
