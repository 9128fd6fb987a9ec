// Stand-in for the host platform's QueryServiceHelper. The host's database is the JSON file named
// by the system property stubs.data: {"<entity number>": [{"<property>": value, ...}, ...], ...}.
// It is read on each call; the rows that satisfy every filter come back with the selected fields.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		JSONArray rows;
		try {
			rows = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.data"))),
					StandardCharsets.UTF_8)).getJSONArray(entityName);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (rows == null) {
			throw new IllegalArgumentException("entity not found: " + entityName);
		}
		DynamicObjectCollection result = new DynamicObjectCollection();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, Object> row = rows.getJSONObject(i);
			if (Arrays.stream(filters).allMatch(f -> f.test(row))) {
				Map<String, Object> selected = new LinkedHashMap<>();
				for (String field : selectFields.split(",")) {
					selected.put(field.trim(), row.get(field.trim()));
				}
				result.add(new DynamicObject(selected));
			}
		}
		return result;
	}
}
