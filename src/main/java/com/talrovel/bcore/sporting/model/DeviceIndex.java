/*
 * Holds one key/value entry with a record id, a label and a note. It is a plain value object whose
 * constructors and setters only assign fields.
 */
package com.talrovel.bcore.sporting.model;

public class DeviceIndex {
    private Long recordId;
    private String indexKey;
    private String indexValue;
    private String indexLabel;
    private String indexNote;


    /**
     * Assigns each argument to the field of the same name.
     */
    public DeviceIndex(Long recordId, String indexKey, String indexValue, String indexLabel, String indexNote) {
        this.recordId = recordId;
        this.indexKey = indexKey;
        this.indexValue = indexValue;
        this.indexLabel = indexLabel;
        this.indexNote = indexNote;
    }
    /**
     * Leaves every field null, including recordId, until the setters are called.
     */
    public DeviceIndex() {


    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getIndexKey() {
        return indexKey;
    }

    public void setIndexKey(String indexKey) {
        this.indexKey = indexKey;
    }

    public String getIndexValue() {
        return indexValue;
    }

    public void setIndexValue(String indexValue) {
        this.indexValue = indexValue;
    }

    public String getIndexLabel() {
        return indexLabel;
    }

    public void setIndexLabel(String indexLabel) {
        this.indexLabel = indexLabel;
    }

    public String getIndexNote() {
        return indexNote;
    }

    public void setIndexNote(String indexNote) {
        this.indexNote = indexNote;
    }

}
