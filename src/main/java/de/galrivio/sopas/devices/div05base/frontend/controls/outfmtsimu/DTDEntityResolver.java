package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML entity resolver for the OutputFormat XML DTD file.
 * It supplies the locally defined DTD contents to the XML parser.
 */
public class DTDEntityResolver implements EntityResolver
{
    @Override
    public InputSource resolveEntity (String publicId, String systemId) throws SAXException,IOException 
    {
        InputSource inputSource = null;
        
        // Any system id ending in this name gets the built-in DTD, whatever its path. For other
        // ids null is returned, so the parser resolves them itself.
        if (systemId.endsWith ("outfmtsimu_objects.dtd"))
        {
            String dtdAsString = OutFmtSimuObjectsDTD.GetDTDContents();
            // String.getBytes() encodes with the platform default charset.
            inputSource =new InputSource(new ByteArrayInputStream(dtdAsString.getBytes()));
        }
        
        return inputSource;
    }
}
