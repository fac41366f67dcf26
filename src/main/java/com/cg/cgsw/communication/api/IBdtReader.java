package com.cg.cgsw.communication.api;

import com.cg.cgsw.dmp.objectcollection.dto.DtoDoctorShow;
import com.cg.cgsw.dmp.objectcollection.dto.DtoHeadData;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientShow;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPracticeShow;

/**
 * Interface representing a reader for BDT data exchange formats.
 * Used to retrieve patient, doctor, practice, and related metadata 
 * from a BDT file.
 */
public interface IBdtReader {

    /**
     * Returns the patient data stored in the BDT file.
     *
     * @return patient information
     */
    DtoPatientShow getPatient();

    /**
     * Returns the doctor data stored in the BDT file.
     *
     * @return doctor information
     */
    DtoDoctorShow getDoctor();

    /**
     * Returns the practice data stored in the BDT file.
     *
     * @return practice information
     */
    DtoPracticeShow getPractice();

    /**
     * Returns the AIS (practice software) information.
     *
     * @return AIS head data
     */
    DtoHeadData getAis();

    /**
     * Returns the REGIO information.
     *
     * @return REGIO head data
     */
    DtoHeadData getRegio();
}
