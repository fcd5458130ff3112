package com.torvovel.esharapp.health_monitoring_visit;

import java.io.Serializable;

/**
 * One monitoring parameter chosen for a HealthRADAR enrolment or a visit (the SelfMonitroing list
 * of VisitDataJsonFormat); Gson writes the fields as they are named.
 */
public class MonitoringItem implements Serializable {

    private String itemName;

    private int questionId;

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
