/*
 * Holds a status code and a list of nodes, each with a MAC and a name; with no setters, nothing
 * here changes them.
 */
package com.talrovel.bcore.bean;

import java.util.List;

public class BoxNodeData {
    private int code;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One station of the gym.
     */
    public static class Data {
        private String nodeMac;
        private String nodeName;

        public String getNodeMac() {
            return nodeMac;
        }

        public String getNodeName() {
            return nodeName;
        }
    }
}
