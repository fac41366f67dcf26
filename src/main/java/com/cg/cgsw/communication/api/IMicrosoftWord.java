package com.cg.cgsw.communication.api;

import com.cg.cgsw.dmp.objectcollection.dto.DtoSerialLetter;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Creates a serial letter from the given entries with the given master document.
 */
public interface IMicrosoftWord {

    public boolean createSerialLetter(Collection<DtoSerialLetter> dtoSerialLetterList, File serialLetterMaster)
            throws IOException;
}
