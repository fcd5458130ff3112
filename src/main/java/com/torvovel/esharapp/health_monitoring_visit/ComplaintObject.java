package com.torvovel.esharapp.health_monitoring_visit;

import java.io.Serializable;

/**
 * Element of PtVisitSubList's complaintObject list; nothing reads its members.
 */
public class ComplaintObject implements Serializable {
}
