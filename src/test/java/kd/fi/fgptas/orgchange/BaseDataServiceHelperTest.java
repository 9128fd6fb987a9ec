package kd.fi.fgptas.orgchange;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BaseDataServiceHelperTest {

	@BeforeAll
	static void useTestData() {
		System.setProperty("stubs.data", "src/test/resources/data.json");
	}

	@Test
	void reportsSharedDataOfOldRootInAppsAtAnyDepthAndSkipsFailingEntity() {
		// bd_c hangs below a grandchild app, bd_missing is not in the data, bd_other's app is not
		// below fgptas; A2 is private and A3 belongs to another org.
		assertEquals(Arrays.asList("bd_a:A1", "bd_c:C1"),
				new BaseDataServiceHelper().changeRootOrgBdUp(100L, 300L).stream()
						.map(d -> d.getEntity() + ":" + d.getBdNumber()).collect(Collectors.toList()));
	}
}
