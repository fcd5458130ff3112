package com.torvovel.esharapp.vo;

import java.util.Date;

/**
 * One bill of the patient as listed by the billing service ("patientBillingList"), mapped by Gson:
 * bill number, clinic, amount (negative for a refund), payment mode and date.
 */
public class PtMobBillingVO {
    private String billNo;
    private String clinicName;
    private Double amount;
    private String paymentMode;
    private Date paymentDate;

    public String getBillNo() {
        return billNo;
    }

    public String getClinicName() {
        return clinicName;
    }

    public Double getAmount() {
        return amount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }
}
