package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.utilities.logger.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

/**
 * Writes the parameters of a KIM dispatch as a JSON file into the AIS exchange folder: one JSON
 * object with a member per parameter (null values kept), read back by {@link KIMJSONToParamReader}.
 */
public class KIMParam2JSONWriter {

	/**
	 * serializeNulls keeps null parameters as members; otherwise Gson drops them.
	 */
	private final Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();

	/**
	 * Writes the parameters as {@code <baseName>.json} into
	 * {@link DataVitalHandlerForAssist#getKIMDMP2DataVitalPath()}.
	 *
	 * @return the written file
	 * @throws IOException if the file cannot be written
	 * @throws IllegalStateException if the bdt path is not set
	 */
	public Path exportParamsToJson(HashMap<String, Object> params, String baseName) throws IOException {
		// baseName is given without an extension, and ".json" is appended.
		Path jsonFile = DataVitalHandlerForAssist.getKIMDMP2DataVitalPath().resolve(baseName + ".json");
		// With no open options, an existing file of the same name is overwritten.
		Files.writeString(jsonFile, gson.toJson(params), StandardCharsets.UTF_8);
		Logger.getInstance().info(this, "KIM parameters written to " + jsonFile);
		return jsonFile;
	}
}
