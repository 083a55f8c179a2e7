/*
 * Holds a status code and message with a list of nodes, where each node has an id, a number and
 * its own list of entries, each tied to a device id with two integer flags. All three types are
 * plain mutable holders with getters and setters and no validation.
 */
package com.talrovel.bcore.bean;

import java.util.List;

public class NodeConfig {



    private int code;
    private String msg;


    /**
     * Stays null until setNode is called, and getNode returns this same list, so callers share it
     * and can change it.
     */
    private List<NodeBean> nodes;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The accessor pair is named getNode/setNode although the field is nodes.
     */
    public List<NodeBean> getNode() {
        return nodes;
    }

    public void setNode(List<NodeBean> nodes) {
        this.nodes = nodes;
    }



    /**
     * An inner (non-static) class, so creating a NodeBean in code needs an enclosing NodeConfig
     * instance, as in config.new NodeBean().
     */
    public class NodeBean {

        private String nodeId;
        private String nodeNo;
        private List<MagicsBean> magics;

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public String getNodeNo() {
            return nodeNo;
        }

        public void setNodeNo(String nodeNo) {
            this.nodeNo = nodeNo;
        }

        public List<MagicsBean> getMagics() {
            return magics;
        }

        public void setMagics(List<MagicsBean> magics) {
            this.magics = magics;
        }


    }

    /**
     * Also an inner class bound to a NodeConfig instance; broadcast and init stay 0 until set.
     */
    public class MagicsBean {

        private String nodeMagicId;
        private String deviceId;
        private int broadcast;
        private int init;

        public String getNodeMagicId() {
            return nodeMagicId;
        }

        public void setNodeMagicId(String nodeMagicId) {
            this.nodeMagicId = nodeMagicId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getBroadcast() {
            return broadcast;
        }

        public void setBroadcast(int broadcast) {
            this.broadcast = broadcast;
        }

        public int getInit() {
            return init;
        }

        public void setInit(int init) {
            this.init = init;
        }
    }
}
