/*
 * Tracks one heart-rate band's session from YksspDbdHearter packets. Each packet updates the
 * current heart rate, appends the samples newer than the previous packet to a comma-separated
 * group, and adds to kcal from the wearer's sex, age, height and weight. updateSportValue is the
 * entry point: it opens a group with initWithPacket when none exists, feeds the packet through
 * updateFromPacket, and uploads the group once 28 seconds have passed since startTime.
 * lastHeartRateTime, lastCalcTime and lastCalorie carry state from one packet to the next.
 */
package com.talrovel.bcore.sport.heartrate;

import com.talrovel.bcore.sport.base.SportBase;
import com.talrovel.bcore.network.protocol.ykscp.YksspDbdHearter;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.network.request.HeartRateUploader;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;

public class OpenSpBandSport extends SportBase  {

	private YksspPacket packet = null;
	private int         heartRate;
	private long        startTime = 0;
	private long        lastHeartRateTime = 0;
	private long        lastActiveTime = 0;
	private long  		lastCalcTime = 0;
	/**
	 * Comma-separated heart values awaiting upload, such as "72,74,75"; null means no group is
	 * open.
	 */
	private String      heartRateGroup = null;

	private int age = 0;
	private double weight = 0;
	private int sex = 0;
	private int height = 0;

	double heartStrength = 0;
	private double  lastCalorie = 0;


	public OpenSpBandSport(YksspPacket packet){
		this.packet =  packet;
		heartRate = 0;
		startTime = System.currentTimeMillis();
		heartRateGroup = null;
		heartStrength = 0;
		lastCalcTime = 0;
		lastCalorie =0;
	}

	@Override
	public int updateFromPacket(String imei, YksspPacket packet) {
		int updatedHeart = 0;

		if (packet == null) {
			return   updatedHeart ;
		}
		// The packet must be a YksspDbdHearter; any other type throws ClassCastException here.
		YksspDbdHearter dbdHearter = (YksspDbdHearter) packet;
		int size = dbdHearter.getHeartRateLen();
		if (size >= 1) {
			// The last sample is the newest; masking with 0xff reads the byte as a value from 0 to
			// 255.
			int value = (int)dbdHearter.getHeartRate()[size - 1] &0xff;
			// The returned value is the raw sample, so a caller sees 0 even though heartRate keeps
			// the previous value.
			updatedHeart = value;
			if (value == 0) {
				// a zero sample falls back to the last known heart rate
				Logger.e("Sorry, get heart==0 from:"+StringUtils.toTen(packet.getDeviceId())+",mHeartRate:"+heartRate);
				value = heartRate;
			}
			heartRate = value;
			// Must run before lastHeartRateTime moves on, because it measures which samples are
			// new against the old timestamp.
			addHeartRateToGroup(dbdHearter);
			// Samples are 2 timestamp units apart, so with a stamp of 100 and 5 samples the newest
			// is at 108.
			lastHeartRateTime = dbdHearter.getHeartRateTimeStamp() + (size-1)*2;
			calculateKiloCalorie(heartRate);
			// Set after the calorie step, so that step measures elapsed time from the previous
			// packet.
			lastCalcTime = System.currentTimeMillis();
		}
		return updatedHeart;
	}

	public int updateSportValue(String type, String imei, YksspPacket packet) {
		int updatedHeart = 0;
		if (heartRateGroup == null) {
			Logger.d("ckmonitor","OpenSpBand updateSportValue mHeartRateGroup null,curBindEpType:"+imei);
			// This can fail, for example on a zero newest sample, which leaves the group null
			// until addHeartRateToGroup starts it.
			initWithPacket(packet, 0);
		}
		// After a successful init, the group's first value and lastHeartRateTime already cover
		// this packet, so the difference is 0 and no sample is added twice.
		updatedHeart = updateFromPacket(type, packet);

		// upload the grouped heart rates every 28 seconds
		if (imei != null)	{
			long curTime = System.currentTimeMillis();
			Logger.d("ckmonitor","OpenSpBand updateSportValue difftime:"+(curTime-startTime)+",heartGroup:"+heartRateGroup);
			if(curTime - startTime  >= 28*1000) {
				uploadGroupHeartRateData(type,imei);
				heartRateGroup = null;
			}
		}
		return updatedHeart;
	}

	@Override
	public boolean initWithPacket(YksspPacket packet, int sumNum) {
		if (packet instanceof YksspDbdHearter) {
			YksspDbdHearter dbdHearter = (YksspDbdHearter)packet;
			int size = dbdHearter.getHeartRateLen();
			if (size >= 1) {
				int value = (int)dbdHearter.getHeartRate()[size - 1]&0xff;
				if (value == 0)	{
					Logger.e("Error, OpenSpBand init heart:0");
				} else {
					startTime = System.currentTimeMillis();
					heartRate = value;
					heartRateGroup = Integer.toString(heartRate);
					lastHeartRateTime = dbdHearter.getHeartRateTimeStamp() + (size-1)*2;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Ends the current heart-rate group and its calorie timing; the next packet starts both anew.
	 */
	public void stop() {
		heartRateGroup = null;
		lastCalcTime = 0;
		lastCalorie = 0;
	}

	public boolean markActive()
	{
		lastActiveTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * Appends the samples in this packet that lie after lastHeartRateTime. Example: 5 samples
	 * stamped from 100, newest at 108, last time 102; a diff of 6 gives 3 samples, indices 2 to 4,
	 * and an odd diff of 5 rounds up to 3. A diff of 0 adds nothing, and a gap of more than 5
	 * samples keeps only the newest.
	 */
	private void addHeartRateToGroup(YksspDbdHearter packet) {
		int valueLen = packet.getHeartRateLen();
		long curTime = packet.getHeartRateTimeStamp() + (valueLen-1)*2;
		int nums=0,mod=0,diff=0,value=0;
		diff = (int)(curTime - lastHeartRateTime);
		if (diff<0) {
			// A negative difference is taken as a wrap of the 24*3600 cycle: newest 2 and last
			// 86398 give 2 - 86398 + 86399 = 3.
			diff = (int)(curTime - lastHeartRateTime + 24L*3600 -1);
		}
		nums = diff/2;
		mod = diff%2;
		if (mod != 0 && nums+1<=valueLen)  {
			nums = nums + 1;
		}
		Logger.d("ckmonitor","addHeartRate2Group nums:"+nums+",mod:"+mod+",diff:"+diff+",curTp:"+curTime+",lastTp:"+lastHeartRateTime+",curHeart:"+heartRate+",ptSn:"+packet.getSerialNum()+",ptTime:"+packet.getTimeStamp()+",valueTime:"+packet.getHeartRateTimeStamp()+"valueLen:"+packet.getHeartRateLen());
		if (nums>valueLen) {
			Logger.e("ckmonitor","Error,addHeartRate2Group nums:"+nums+",mod:"+mod+",diff:"+diff+",curTp:"+curTime+",lastTp:"+lastHeartRateTime+",curHeart:"+heartRate+",ptSn:"+packet.getSerialNum()+",ptTime:"+packet.getTimeStamp()+",valueTime:"+packet.getHeartRateTimeStamp()+"valueLen:"+packet.getHeartRateLen());
			nums = 1;
		}
		for (int i=0; i<nums; i++) {
			int index = valueLen-nums+i;
			if (index<valueLen) {
				value = (int)packet.getHeartRate()[index]&0xff;
				// A zero sample takes the current heart rate; if that is also 0, the sample is
				// skipped.
				if (value == 0) {
					value = heartRate;
				}

				if (value != 0)  {
					if (heartRateGroup == null) {
						heartRateGroup = Integer.toString(value);
					} else {
						heartRateGroup = heartRateGroup + ',' + value;
					}
				}
			} else {
				Logger.e("ckmonitor","Sorry,addHeartRate2Group overflow:"+StringUtils.toTen(packet.getDeviceId())+",lastTp:"+lastHeartRateTime+",curTp:"+curTime+",diffTp:"+diff+",nums:"+nums+",index:"+index+",size:"+valueLen+",i:"+i);
			}
		}
	}

	public boolean uploadGroupHeartRateData(String type,String bandId) {

		// Reset even when nothing is sent, so the next attempt waits another 28 seconds.
		startTime = System.currentTimeMillis();

		if ( getGymAddr() != null)     {
			if(heartRateGroup != null ) {
				Logger.d("ckmonitor","uploadGroupHeartRateData,bandId:"+StringUtils.toTen(getDeviceId())+",epType:"+bandId+",heartrate:"+heartRateGroup);
				HeartRateUploader.create().uploadHeartRate(type, getDeviceId(), getGymAddr(), bandId,heartRateGroup);
			} else {
				Logger.e("ckmonitor","Sorry,OpenSpBand uploadGroupHeartRateData failed:mHeartRateGroup is null,bandId:"+StringUtils.toTen(getDeviceId()));
			}

		} else {
			Logger.e("ckmonitor","Sorry,OpenSpBand uploadGroupHeartRateData failed:gymAddr is null,bandId:"+StringUtils.toTen(getDeviceId()));
		}
		return  true;
	}


	public int getHeartRate(){
		return heartRate;
	}
	
	public String getDeviceId() {
		if (packet == null) return null;
		return packet.getDeviceId();
	}

	public void setUserInfo(int sex, int age, int height, double weight)
	{
		this.sex = sex;
		this.age = age;
		this.height = height;
		this.weight = weight;
	}

	public void calculateKiloCalorie(int heart) {
		double calThisTime = 0, secondCalorie = 0,addkcal= 0;
		long curTime =System.currentTimeMillis();
		int heartRate = heart;

		// Out-of-range profile values are reset to 0 and then replaced by the defaults below; both
		// changes stay in the fields for later calls.
		if(weight > 1200) {
			Logger.e("ckmonitor","Sorry, calculateKiloCalorie invalide weighth:"+weight);
			weight = 0;
		}
		if (age > 140) {
			Logger.e("ckmonitor","Sorry, calculateKiloCalorie invalide age:"+age);
			age = 0;
		}
		if(height > 290) {
			Logger.e("ckmonitor","Sorry, calculateKiloCalorie invalide height:"+height);
			height = 0;
		}
		// 男:计算公式

		if (sex == 0) {
			if (weight == 0) {
				weight = 65;
			}
			if (age == 0) {
				age = 28;
			}
			if (height == 0) {
				height = 172;
			}
			// 心跳在90以上，两种心率的做法不一样，计算公式不同。90以上，就用心率换算。90一下，就用基础代谢率算
			if (heartRate > 0) {
				if (heartRate >= 90)	{
					//心率大于 90 的计算方法:
					calThisTime = (0.639 * heartRate + 0.1988 * weight + 0.217 * age - 55.0969) / 251040;
				} else {
					//心率小于 90 的计算方法
					calThisTime = (66 + 13.7 * weight + 5 * height - 6.8 * age) / (24 * 60 * 60 * 1000);
				}
			}
		} else {
			// 女
			if (weight == 0) {
				weight = 55;
			}
			if (age == 0) {
				age = 25;
			}
			if (height == 0) {
				height = 160;
			}
			// 心跳在90以上，两种心率的做法不一样，计算公式不同。90以上，就用心率换算。90一下，就用基础代谢率算
			if (heartRate > 0) {
				if (heartRate >= 90)	{
					// 心率大于 90 的计算方法:
					calThisTime = (0.44472 * heartRate - 0.1263 * weight + 0.074 * age - 20.4022) / 251040;
				} else {
					// 心率小于 90 的计算方法: 
					calThisTime = (655 + 9.6 * weight + 1.7 * height - 4.7 * age) / (24 * 60 * 60 * 1000);
				}
			}
		}

		// A heavy weight can drive the women's formula below zero, so 0 is used instead. A
		// heartRate of 0 or less leaves 0.
		if (calThisTime < 0) {
			Logger.e("ckmonitor","Sorry, calculateKiloCalorie invalide calorie:"+calThisTime+",so set default");
			calThisTime = 0;
		}

		// The previous packet's rate is applied over the milliseconds since then, and the current
		// rate is added once. With the sex 0 defaults at 80 bpm, the rate is 1626.1 / 86400000,
		// about 1.88e-5, so 2000 ms add about 0.0376.
		if (lastCalcTime != 0)
		{
			addkcal = lastCalorie* (curTime-lastCalcTime);
			secondCalorie = calThisTime + addkcal;
		} else {
			secondCalorie = calThisTime;
		}

		// Heart rate as a percent of 220 minus age, capped at 100; for example, 120 at age 28
		// gives 62.5.
		heartStrength = heartRate*100/(220.0-age);
		if (heartStrength > 100) {
			Logger.e("ckmonitor", "Error, mHeartStrength is more than 100, vlaue:" + heartStrength);
			heartStrength = 100;
		}
		kcal +=  secondCalorie;
		Logger.d("ckmonitor","heartRate:"+heartRate+",tdiff:"+(curTime-lastCalcTime)+",calorie:"+calThisTime+",fixedKcal:"+secondCalorie+",addKcal:"+addkcal+",last calorie:"+lastCalorie+",kcal:"+kcal+",strenght:"+heartStrength+",sex:"+sex+",age:"+age+",height:"+height+",weight:"+weight);

		lastCalorie = calThisTime;
	}

	public String getHeartStrengthText() {
		return StringUtils.format(heartStrength)+" %";
	}

}
