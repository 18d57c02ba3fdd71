/*
 * Mutable bean for one definition read from JSON through Gson. It holds an id, uuid, code,
 * revision, type, status, a debug flag, a list of behaviours, a list of behaviour operators and a
 * last-modified date. Every getter and setter returns or stores its value with no checks or
 * copies, so the lists returned by the getters are the stored lists themselves. StateResponse
 * delivers these beans in its definitions list.
 */
package com.ralsalix.android.storage.definition;

import com.ralsalix.android.storage.definition.behaviour.Behaviour;
import com.ralsalix.android.storage.definition.behaviour.EBehaviourOperator;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Definition {
    @SerializedName("defId")
    private String defId;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("code")
    private String code;
    /**
     * Defaults to 0 when the key is missing from the JSON.
     */
    @SerializedName("revision")
    private int revision;
    @SerializedName("type")
    private EDefinitionType type;
    @SerializedName("debugEnabled")
    private boolean debugEnabled;
    @SerializedName("status")
    private EDefinitionStatus status;
    /**
     * Behaviours and behaviourOperators are separate lists, and nothing in this class ties their
     * lengths or order to each other.
     */
    @SerializedName("behaviours")
    private List<Behaviour> behaviours;
    @SerializedName("behaviourOperators")
    private List<EBehaviourOperator> behaviourOperators;
    /**
     * Kept as the raw JSON string with no parsing here, unlike the duration dates in Behaviour,
     * which pass through an adapter into long values.
     */
    @SerializedName("lastModifiedDate")
    private String lastModifiedDate;

    public String getDefId() {
        return defId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCode() {
        return code;
    }

    public int getRevision() {
        return revision;
    }

    public EDefinitionType getType() {
        return type;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public EDefinitionStatus getStatus() {
        return status;
    }

    public List<Behaviour> getBehaviours() {
        return behaviours;
    }

    public List<EBehaviourOperator> getBehaviourOperators() {
        return behaviourOperators;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * Setters replace values wholesale; the list setters store the given reference, so later edits
     * to that list also change this definition.
     */
    public void setDefId(String defId) {
        this.defId = defId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setType(EDefinitionType type) {
        this.type = type;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setStatus(EDefinitionStatus status) {
        this.status = status;
    }

    public void setBehaviours(List<Behaviour> behaviours) {
        this.behaviours = behaviours;
    }

    public void setBehaviourOperators(List<EBehaviourOperator> behaviourOperators) {
        this.behaviourOperators = behaviourOperators;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
