/*
 * Runs DummyTool's main with "--create" and an output path in a temporary directory. It then
 * parses the written XML with the JDK DOM parser. The test checks the root element's id, name and
 * version attributes, the text of the first description element, and the format and label of the
 * first data element.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

public class DummyToolTest {

	@Test
	public void createWritesToolDefinition( @TempDir Path dir ) throws Exception {
		Path xml = dir.resolve( "dummy.xml" );
		DummyTool.main( new String[]{ "--create", xml.toString() } );
		Element tool = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( xml.toFile() ).getDocumentElement();
		// Joining the three attributes with spaces lets one assertion check them all; getAttribute
		// gives an empty string for a missing attribute, so the joined text would differ.
		assertEquals( "dummy Dummy 0.0", tool.getAttribute( "id" ) + " " + tool.getAttribute( "name" ) + " " + tool.getAttribute( "version" ) );
		assertEquals( "bla blub", tool.getElementsByTagName( "description" ).item( 0 ).getTextContent() );
		Element data = (Element) tool.getElementsByTagName( "data" ).item( 0 );
		assertEquals( "tabular My Text", data.getAttribute( "format" ) + " " + data.getAttribute( "label" ) );
	}
}
