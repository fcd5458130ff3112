package com.torvovel.esharapp.utils;

import com.torvovel.esharapp.vo.PtMonitorVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The monitoring questionnaire a doctor puts to a patient: the symptoms of the default chat
 * templates (ChatTemplates), each answered No/Yes with "No" first and preselected, then the
 * temperature ("Fever", in deg F), the patient tracked value (autoMonitorParameter 1) that starts
 * empty. Each is marked a self-monitoring response (remark "self_monitor"), as the local store
 * (PtMonitoringResponse.insertPtMonitorResponseDataOffline) and the history screen expect.
 */
public class PtMonitoringConstantDef {

    private static final String[] SYMPTOMS = {"Constipation", "Nausea", "Fatigue", "Swelling in Abdomen and Legs"};

    public static List<PtMonitorVO> getStaticData() {
        List<PtMonitorVO> parameters = new ArrayList<PtMonitorVO>();
        for (String symptom : SYMPTOMS) {
            PtMonitorVO vo = new PtMonitorVO();
            vo.setPtMonitoringParameter(symptom);
            vo.setPtMonitoringResponseArr(Arrays.asList(ConstantDef.NO, ConstantDef.YES));
            vo.setPtMonitoringResponse(ConstantDef.NO);
            vo.setRemark("self_monitor");
            parameters.add(vo);
        }
        PtMonitorVO fever = new PtMonitorVO();
        fever.setPtMonitoringParameter(ConstantDef.FEVER_STRING);
        fever.setUnit(ConstantDef.TEMPERATURE_UNIT);
        fever.setAutoMonitorParameter(1);
        fever.setRemark("self_monitor");
        parameters.add(fever);
        return parameters;
    }
}
