package com.cg.cgsw.communication.cgmAssist;

import com.cgm.cgmassist.common.MultiHashMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON parameter file in the form {@link KIMParam2JSONWriter} writes: one JSON object with a
 * member per parameter. A member whose value is an array gives one value per element.
 */
public class KIMJSONToParamReader {

	/**
	 * Whole numbers come back as Long and others as Double, so 3 stays 3 rather than Gson's
	 * default 3.0.
	 */
	private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	/**
	 * Reads the parameters of the JSON file.
	 *
	 * @throws IOException if the file cannot be read or holds no JSON object
	 */
	public MultiHashMap<String, Object> readParamsFromJson(Path jsonFile) throws IOException {
		Map<String, Object> json;
		try (Reader reader = Files.newBufferedReader(jsonFile, StandardCharsets.UTF_8)) {
			// LinkedHashMap keeps the members in file order.
			json = gson.fromJson(reader, new TypeToken<LinkedHashMap<String, Object>>() {
			}.getType());
		} catch (JsonParseException e) {
			// Syntax errors and non-object JSON become IOException, so callers handle one
			// exception type.
			throw new IOException("No JSON parameter object in " + jsonFile, e);
		}
		// Gson gives null for an empty file or a literal null instead of throwing.
		if (json == null) {
			throw new IOException("No JSON parameter object in " + jsonFile);
		}

		MultiHashMap<String, Object> params = new MultiHashMap<>();
		for (Map.Entry<String, Object> entry : json.entrySet()) {
			// Only a top-level array is flattened: "a": [1, 2] puts a=1 and a=2, while "a": []
			// puts nothing for a.
			if (entry.getValue() instanceof List) {
				for (Object value : (List<?>) entry.getValue()) {
					params.put(entry.getKey(), value);
				}
			} else {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		return params;
	}
}
