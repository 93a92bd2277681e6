/*
 * Plain holder for one activity item that involves the current user, such as a comment or reply:
 * who acted, who was acted on, when, the comment text and a numeric operation type. It carries no
 * logic.
 */
package com.iflytek.cip.domain;

/**
 * 与我相关的操作（评论、回复）
 */
public class Operation {

    private String operatingUserId;// 操作人id
    private String operatingUserName;// 操作人
    private String operatedUserName;// 被操作人
    private String operationDate;// 操作时间
    private String commentContent;// 评论内容
    /**
     * Numeric code for the kind of operation; it is 0 on a new instance until set.
     */
    private int operationType;// 操作类型

    public String getOperatingUserId() {
        return operatingUserId;
    }

    public void setOperatingUserId(String operatingUserId) {
        this.operatingUserId = operatingUserId;
    }

    public String getOperatingUserName() {
        return operatingUserName;
    }

    public void setOperatingUserName(String operatingUserName) {
        this.operatingUserName = operatingUserName;
    }

    public String getOperatedUserName() {
        return operatedUserName;
    }

    public void setOperatedUserName(String operatedUserName) {
        this.operatedUserName = operatedUserName;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
