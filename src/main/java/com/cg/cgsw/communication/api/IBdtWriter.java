package com.cg.cgsw.communication.api;

import com.cg.cgsw.dmp.objectcollection.dto.DtoDocumentationBdt;

import java.io.IOException;
import java.util.Collection;

/**
 * Writer interface for generating BDT export data.
 * Used to print documentation entries to a BDT file.
 */
public interface IBdtWriter {

    /**
     * Prints all documentation entries into the configured BDT file.
     *
     * @param dtoDocumentationList a collection of documentation DTOs to export
     *
     * @throws IOException                     if writing fails
     */
    void printDocumentation(Collection<DtoDocumentationBdt> dtoDocumentationList) throws IOException;
}
