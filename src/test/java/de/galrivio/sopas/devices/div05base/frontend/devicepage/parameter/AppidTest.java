/*
 * Parses appid XML into an Appid, reads its named parameters and their types, writes it back with
 * buildXML and parses that again. parseAndLoad returns whether parameters were found. It throws a
 * NullPointerException when the ParamGroup element is missing and passes parser errors through as
 * JDOMException.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.util.Scanner;

import org.jdom.JDOMException;
import org.junit.Test;

/** Reading and writing the application-parameter ("appid") XML. */
public class AppidTest {

	@Test
	public void defaultAppidReadsAndWritesBack() throws Exception {
		// The default document is loaded as a resource beside ETDynamicParameter. The \A delimiter
		// makes Scanner return the whole stream as one token.
		InputStream in = ETDynamicParameter.class.getResourceAsStream("appid.xml");
		String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		Appid appid = new Appid();
		assertTrue(appid.parseAndLoad(xml));
		assertEquals("Application", appid.getName());
		DynamicParameter p = (DynamicParameter) appid.getDynamicParameter().get(0);
		assertEquals("Parameter1", p.getName());
		ScalarType type = (ScalarType) p.getType();
		assertEquals("100", type.getMax());

		// Only Val changes; DefVal stays 0 in the written XML.
		type.setActual("42");
		String out = appid.buildXML();
		assertTrue(out, out.contains("<Type Tp=\"Scalar\" DefVal=\"0\" Val=\"42\">"));
		// Building twice gives the same text, so buildXML does not change the parameters.
		assertEquals(out, appid.buildXML());
		Appid again = new Appid();
		assertTrue(again.parseAndLoad(out));
		// The reparsed parameter must equal the edited one, so the written XML carries every field
		// that equals compares.
		assertEquals(p, again.getDynamicParameter().get(0));
	}

	@Test
	public void parameterTypesCheckTheirValues() throws Exception {
		Appid appid = new Appid();
		appid.parseAndLoad("<AppId><ParamGroup Name=\"G\">"
				+ "<Var Nm=\"S\" AccLvl=\"1\"><Type Tp=\"Scalar\" DefVal=\"1\" Val=\"5\"><Constraint Type=\"Min\" Val=\"0\"/><Constraint Type=\"Max\" Val=\"4\"/></Type></Var>"
				+ "<Var Nm=\"E\" AccLvl=\"7\"><Type Tp=\"Enum\" DefVal=\"A\" Val=\"B\"><Constraint Type=\"Choice\" Val=\"A\"/><Constraint Type=\"Choice\" Val=\"B\"/></Type></Var>"
				+ "<Var Nm=\"T\" AccLvl=\"1\"><Type Tp=\"String\" DefVal=\"\" Val=\"abcd\"><Constraint Type=\"MxLn\" Val=\"3\"/></Type></Var>"
				+ "</ParamGroup></AppId>");
		ParameterType scalar = ((DynamicParameter) appid.getDynamicParameter().get(0)).getType();
		DynamicParameter enumParam = (DynamicParameter) appid.getDynamicParameter().get(1);
		ParameterType string = ((DynamicParameter) appid.getDynamicParameter().get(2)).getType();
		// Val 5 lies above the Max constraint of 4, so the scalar fails; 4 is within 0..4 and
		// passes.
		assertFalse(scalar.verifyData());
		scalar.setActual("4");
		assertTrue(scalar.verifyAllData());
		// B is one of the Choice values A and B, and AccLvl 7 becomes the user level.
		assertTrue(enumParam.getType().verifyAllData());
		assertEquals(7, enumParam.getUserLevel().intValue());
		// abcd has four characters against MxLn 3; abc has three and passes.
		assertFalse(string.verifyData());
		string.setActual("abc");
		assertTrue(string.verifyAllData());
	}

	@Test
	public void incompleteDocumentsAreRejected() throws Exception {
		// A ParamGroup without Var elements parses but yields false.
		assertFalse(new Appid().parseAndLoad("<AppId><ParamGroup Name=\"G\"/></AppId>"));
		try {
			new Appid().parseAndLoad("<AppId/>");
			fail();
		} catch (NullPointerException e) {
			// no ParamGroup
		}
		try {
			new Appid().parseAndLoad("<AppId><ParamGroup>");
			fail();
		} catch (JDOMException e) {
			// not well-formed
		}
	}
}
