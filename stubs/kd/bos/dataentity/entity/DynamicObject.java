// Stand-in for the host platform's DynamicObject: one row, its properties by name.
package kd.bos.dataentity.entity;

import java.util.Map;

public class DynamicObject {

	private final Map<String, Object> properties;

	public DynamicObject(Map<String, Object> properties) {
		this.properties = properties;
	}

	public Object get(String name) {
		return properties.get(name);
	}

	public String getString(String name) {
		return (String) properties.get(name);
	}
}
