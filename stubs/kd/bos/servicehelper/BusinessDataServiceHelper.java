// Stand-in for the host platform's BusinessDataServiceHelper: loads from the same data as
// QueryServiceHelper.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
		return QueryServiceHelper.query(entityName, selectProperties, filters).toArray(new DynamicObject[0]);
	}
}
