/*
 * How each behaviour joins the result so far, left to right.
 */
package com.ralsalix.android.storage.definition.behaviour;

public enum EBehaviourOperator {
    AND,
    OR
}
