/*
 * Parses a counter report whose max force value is also exposed as the weight gear. It keeps the
 * counter event type set by YksspDmtCounter, and on short frames the gear stays 0.
 */
package com.talrovel.bcore.network.protocol.ykscp;

/**
 * Counter report whose max force field carries the weight gear.
 */
public class YksspDmtWeightCounter extends YksspDmtCounter{

    private int mWeightGear = 0;

    public YksspDmtWeightCounter(long startTime, byte[] decryptFrame) {
        super(startTime, decryptFrame);
        mWeightGear = getMaxForceValue();
    }

    public YksspDmtWeightCounter(byte[] decryptFrame){
        this(System.currentTimeMillis(), decryptFrame);
    }

    public int getWeightGear () {
        return mWeightGear;
    }

}
