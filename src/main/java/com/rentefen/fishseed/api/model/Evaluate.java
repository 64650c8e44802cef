/*
 * Request body for an evaluation at one stage, holding three separate scores that are all sent as
 * Strings.
 */
package com.rentefen.fishseed.api.model;

/**
 * 阶段性评价请求体
 */
public class Evaluate {
    private String id;
    private String resourceId;
    private String stageName;
    private String content;
    private String stage;
    private String score1;
    private String score2;
    private String score3;

    /**
     * Parameters run id, resourceId, stageName, content, stage, then score1 to score3. All are
     * Strings, so a misordered call still compiles.
     */
    public Evaluate(String id, String resourceId, String stageName, String content, String stage, String score1, String score2, String score3) {
        this.id = id;
        this.resourceId = resourceId;
        this.stageName = stageName;
        this.content = content;
        this.stage = stage;
        this.score1 = score1;
        this.score2 = score2;
        this.score3 = score3;
    }
}
