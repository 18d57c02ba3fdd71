/*
 * Mutable bean for one behaviour of a definition, read from JSON by Gson. It holds a code, an
 * ordinal number, a type, frequency bounds with an operator, and a duration given as a unit, an
 * operator, a value and two dates. Most fields use Gson's default conversion, but the two date
 * fields go through BehaviourTimestampAdapter to become long values. The getters and setters only
 * store and return fields, with no checks between related values such as frequencyMin and
 * frequencyMax.
 */
package com.ralsalix.android.storage.definition.behaviour;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class Behaviour {
    /**
     * Package-private rather than private like the other fields, so classes in this package can
     * read or change it directly without going through setUuid.
     */
    @SerializedName("uuid")
    String uuid;
    @SerializedName("code")
    private String code;
    /**
     * Gson leaves this field and the other int fields at 0 when their keys are missing, so an
     * explicit 0 cannot be told apart from an absent value.
     */
    @SerializedName("ordinalNum")
    private int ordinalNum;
    @SerializedName("behaviourType")
    private EBehaviourType behaviourType;
    @SerializedName("frequencyOperator")
    private EFrequencyOperator frequencyOperator;
    @SerializedName("frequencyMin")
    private int frequencyMin;
    @SerializedName("frequencyMax")
    private int frequencyMax;
    @SerializedName("frequencyValue")
    private int frequencyValue;
    @SerializedName("durationUnit")
    private EDateTimeUnit durationUnit;
    @SerializedName("durationOperator")
    private EDurationOperator durationOperator;

    /**
     * JsonAdapter makes Gson use BehaviourTimestampAdapter instead of its default conversion
     * whenever it reads or writes this field.
     */
    @JsonAdapter(BehaviourTimestampAdapter.class)
    @SerializedName("durationMinDate")
    private long durationMinDate;

    /**
     * Uses the same adapter as durationMinDate; if the key is missing, Gson does not call the
     * adapter and the field stays 0.
     */
    @JsonAdapter(BehaviourTimestampAdapter.class)
    @SerializedName("durationMaxDate")
    private long durationMaxDate;

    @SerializedName("durationValue")
    private int durationValue;

    public String getUuid() {
        return uuid;
    }

    public String getCode() {
        return code;
    }

    public int getOrdinalNum() {
        return ordinalNum;
    }

    public EBehaviourType getBehaviourType() {
        return behaviourType;
    }

    public EFrequencyOperator getFrequencyOperator() {
        return frequencyOperator;
    }

    public int getFrequencyMin() {
        return frequencyMin;
    }

    public int getFrequencyMax() {
        return frequencyMax;
    }

    public int getFrequencyValue() {
        return frequencyValue;
    }

    public EDateTimeUnit getDurationUnit() {
        return durationUnit;
    }

    public EDurationOperator getDurationOperator() {
        return durationOperator;
    }

    public long getDurationMinDate() {
        return durationMinDate;
    }

    public long getDurationMaxDate() {
        return durationMaxDate;
    }

    public int getDurationValue() {
        return durationValue;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOrdinalNum(int ordinalNum) {
        this.ordinalNum = ordinalNum;
    }

    public void setBehaviourType(EBehaviourType behaviourType) {
        this.behaviourType = behaviourType;
    }

    public void setFrequencyOperator(EFrequencyOperator frequencyOperator) {
        this.frequencyOperator = frequencyOperator;
    }

    public void setFrequencyMin(int frequencyMin) {
        this.frequencyMin = frequencyMin;
    }

    public void setFrequencyMax(int frequencyMax) {
        this.frequencyMax = frequencyMax;
    }

    public void setFrequencyValue(int frequencyValue) {
        this.frequencyValue = frequencyValue;
    }

    public void setDurationUnit(EDateTimeUnit durationUnit) {
        this.durationUnit = durationUnit;
    }

    public void setDurationOperator(EDurationOperator durationOperator) {
        this.durationOperator = durationOperator;
    }

    /**
     * Stores the long as given; BehaviourTimestampAdapter only takes part when Gson reads or
     * writes JSON, not when these setters are called.
     */
    public void setDurationMinDate(long durationMinDate) {
        this.durationMinDate = durationMinDate;
    }

    public void setDurationMaxDate(long durationMaxDate) {
        this.durationMaxDate = durationMaxDate;
    }

    public void setDurationValue(int durationValue) {
        this.durationValue = durationValue;
    }
}
