package com.talrovel.bcore.bean;

/**
 * One action of an uploaded team-work record.
 */
public class TeamActionUpload extends TeamActionCompeleness {
}
