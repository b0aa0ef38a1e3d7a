/*
 * Three named execution policies, each usable wherever an ExecutionPolicy is expected.
 */
package app.ads;

public enum ExecutionPolicies implements ExecutionPolicy {
    BACKGROUND, LIGHTWEIGHT, STANDARD
}
