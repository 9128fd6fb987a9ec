// Stand-in for the host platform's event dispatch, and no more: loads the plug-in class by name,
// builds the event from a file of variables (JSON), and prints the plug-in's report as JSON.
// Usage: OrgChangeEventRunner <plug-in class name> <variables file>
package kd.bos.org.event;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.alibaba.fastjson.JSON;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.model.OrgChangeCheckReport;

public class OrgChangeEventRunner {

	public static void main(String[] args) throws Exception {
		AbstractOrgChangeEventServicePlugin plugin = (AbstractOrgChangeEventServicePlugin) Class.forName(args[0])
				.getDeclaredConstructor().newInstance();
		String variables = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
		OrgChangeCheckReport report = plugin.handleEventAndReturnCheckReport(new KDBizEvent(variables));
		System.out.println(JSON.toJSONString(report, true));
	}
}
