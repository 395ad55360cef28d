package de.galrivio.sopas.devices.div05base.frontend.tools.sar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * basic class to access an archive MetaFile
 *
 */
public class MetaFile {
  
  ///////////////////////////////////////////////////////////////////////////////
  // members
  ///////////////////////////////////////////////////////////////////////////////
  
  /**
   * document representation of the files contained in the archive
   */
  Document _document = null;

  ///////////////////////////////////////////////////////////////////////////////
  // public methods
  ///////////////////////////////////////////////////////////////////////////////
  
  /**
   * load
   * @param stream_p
   */
  public void readMetaFile(InputStream stream_p) {
    FileHeader header;
    byte[] buffer;
    ByteArrayInputStream istream;
    DocumentBuilder builder;
   
    _document = null;
   
    try {
      // get the header 
      header = new FileHeader();
      header.Read(stream_p);
      
      // read the file's content
      buffer = new byte[header.size];
      new DataInputStream(stream_p).readFully(buffer);
      
      // prepare to parse the xml, without resolving external entities
      istream = new ByteArrayInputStream(buffer);
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setExpandEntityReferences(false);
      builder = factory.newDocumentBuilder();                                        
      
      // parse it
      _document = builder.parse(istream);
      
      // TODO: build a nice check
      
      istream = null;    
    } catch (ParserConfigurationException e) {   
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
    
  public void writeMetaFile(OutputStream stream_p) throws IOException {
    Source source;
    Result result;
    ByteArrayOutputStream ostream;
    
    if (_document != null) {
      // save to byte stream
      ostream = new ByteArrayOutputStream();
      source = new DOMSource(_document);
      result = new StreamResult(ostream);
      
      try {
        Transformer xformer = TransformerFactory.newInstance().newTransformer();
        xformer.transform(source, result);
      } catch (TransformerConfigurationException e) {      
        e.printStackTrace();
      } catch (TransformerFactoryConfigurationError e) {      
        e.printStackTrace();
      } catch (TransformerException e) {      
        e.printStackTrace();
      }
    
      FileHeader header;
      header = new FileHeader(0, "META");
      header.cksum = Archiv.getChecksum(ostream.toByteArray());
      header.size = ostream.size();
      header.uncompsize = header.size;
      header.Write(stream_p);
      
      stream_p.write(ostream.toByteArray());    
    }    
  }
  
  /**
   * returns the number of files
   * @return
   */
   public int getFileCount() {
     int retVal = -1;
     
     if (_document != null) { 
       retVal = Integer.parseInt(readSingleValue("metainfo/@files"));
     }
     
     return retVal;
   }
   
   public int getID(String path_p) {
     int retVal = -1;
     
     if (_document != null) {
       String strID;
       strID = readSingleValue((new Path(path_p)).toXPath(true) + "/@id"); 
       if (strID.isEmpty() == false) {
         retVal = Integer.parseInt(strID);            
       }       
     }
       
     return retVal;
   }
   
   public int insert(String path_p) {      
     int retVal = -1;
      
     // check if an entry already exists
     retVal = getID(path_p);
     
     if (retVal < 0) {
       Path path;
       path = new Path(path_p);
       
       Element parent = createDirs(path.dir());                           
       
       sumAttribute("files", +1);
       retVal = sumAttribute("lastid", +1);
       
       // add the file entry
       Element element;
       element = _document.createElement("file");
       element.setAttribute("name", path.getLast());
       element.setAttribute("id", String.valueOf(retVal));
       
       parent.appendChild(element);
     }
     
     return retVal;
   }
   
   public int delete(String path_p) {
     int retVal = -1;
     
     retVal = getID(path_p);
     
     if (retVal > 0) {   
       Element element; 
       element = getElement((new Path(path_p)).toXPath(true), _document);
       
       // get the parent and remove the child
       Element parent;
       parent = (Element)element.getParentNode(); 
       parent.removeChild(element);                
       
       sumAttribute("files", -1);
     } else {
       retVal = -1;
     }
     
     return retVal;
   }
      
   /**
    * create an empty internal doc representation 
    * @return
    */
   public int create() {
     // create new and empty doc   
     DocumentBuilderFactory dbf;
     dbf = DocumentBuilderFactory.newInstance();
     try {
       _document = dbf.newDocumentBuilder().newDocument();
       Element parent;
       
       // create the root element
       parent = _document.createElement("metainfo");
       parent.setAttribute("files", "0");
       parent.setAttribute("lastid", "1");
       
       _document.appendChild(parent);
     } catch (ParserConfigurationException e) {          
       e.printStackTrace();
     }
          
     return 0;
   }
   
   public int makeDir(String path_p) {
     Path path;
     
     path = new Path(path_p);          
     createDirs(path);
     
     return 0;
   }
   
   boolean delDir(String path_p)  {
     boolean retVal = false;
     
     if (_document != null) {
       Path path;
       path = new Path(path_p);
       
       Element element; 
       element = getElement(path.toXPath(false), _document);
       
       // check if present and empty
       if (element != null && readSingleValue("count(" + path.toXPath(false) + "/*)").equals("0")) {
         // get the parent and remove the child
         Element parent;
         parent = (Element)element.getParentNode(); 
         parent.removeChild(element);  
         
         retVal = true;
       }
     }
     
     return retVal;
   }
  
   public void insertUserInfo(String user_p) {
     if (_document != null) {
       Element parent;
       parent = getElement("metainfo", _document);
       
       // search for the user tag and delete if present
       Element element;
       element = getElement("user", parent);
       if (element != null) {
         parent.removeChild(element);
       }
       
       // write the user name
       element = _document.createElement("user");
       element.appendChild(_document.createTextNode(user_p));
       parent.appendChild(element);
     }
   }
   
   public String getUserInfo() {
     return readSingleValue("metainfo/user");
   }
   
   /**
    * generate the directory structure as in the xml  
    */
   public void genDirStructure(String path_p) {
      Element parent;      
      parent = getElement("metainfo", _document);
      
      subDirStructure(path_p, parent);
   }
   
   /**
    * generate the directory structure as in the xml  
    */
   private void subDirStructure(String path_p, Element parent_p) {
     // take the sub dir list
     NodeList nodes;
     nodes = getNodeList("dir", parent_p);
     
     // in every node ... create a directory
     int childCount;
     Element element;
     File dir;
     String name;
     childCount = nodes.getLength();
     for (int i = 0; i < childCount; i++) {
       element = (Element)nodes.item(i);
       name = element.getAttribute("name");
         
       dir = new File(path_p, name);
       if (!isInside(new File(path_p), dir)) {
         continue;
       }
       dir.mkdir();
              
       subDirStructure(dir.getAbsolutePath(), element);       
     }           
   }
   
   /**
    * checks that a directory lies below the given base directory
    */
   private static boolean isInside(File base_p, File dir_p) {
     try {
       String base = base_p.getCanonicalPath();
       String target = dir_p.getCanonicalPath();
       if (!base.endsWith(File.separator)) {
         base += File.separator;
       }
       return target.startsWith(base);
     } catch (IOException e) {
       e.printStackTrace();
       return false;
     }
   }
   
   /**
    * return the full path of the item with ID from the entire list
    * @param id_p
    * @return path - empty if not found
    */
   public String getPath(int id_p) {
     String retVal = "";
         
     // get item 
     // TODO: check how it work with ONE / slash for the root dir
     Element element;
     element = getElement("//file[@id='" + id_p + "']", _document);
     
     if (element != null) {
       // first we have the file name
       retVal = element.getAttribute("name");
      
       // prepare to go up to the root 
       Element parent;
       parent = (Element)element.getParentNode();
       
       while ((parent != null) && parent.getNodeName().equals("dir")) {
         retVal = parent.getAttribute("name") + "/" + retVal;
         
         parent = (Element)parent.getParentNode();
       }
     }
      
     return retVal;
   }
   ///////////////////////////////////////////////////////////////////////////////
   // protected classes
   ///////////////////////////////////////////////////////////////////////////////
   protected class Path implements Iterable<String> {
     
     private String[] _pathList;
     
     ///////////////////////////////////////////////////////////////////////////
     // constructors/destructors
     ///////////////////////////////////////////////////////////////////////////
     public Path(String path_p) {               
       // the real work is simply to split the string ;)
       _pathList = path_p.split("/");       
     } 
     
     private Path(String [] pathList_p) {
       _pathList = pathList_p;
     }
     
     ///////////////////////////////////////////////////////////////////////////
     // public methods
     ///////////////////////////////////////////////////////////////////////////
     /**
      * iterator
      */
     
     @Override
     public Iterator<String> iterator() {
       Iterator<String> retVal = new Iterator<String>() {

         private int _index = 0;
         
         @Override
         public boolean hasNext() {
           return (_index < Path.this.getLength());
         }

         @Override
         public String next() {
           if (hasNext()) {
             return Path.this.get(_index++);
           } else {
             return "";
           }
         }

         @Override
         public void remove() {
           throw new RuntimeException("can t remove from path!");
         }        
       };

       return retVal;
     }
     
     public String get(int index_p) {
       return _pathList[index_p];
     }
     
     public String getLast() {
       return _pathList[_pathList.length - 1];
     }
     
     public int getLength() {
       return _pathList.length;
     }
     
     /**
      * returns the path without its last part
      * @return
      */
     public Path dir() {
       Path retVal = null;
       
       retVal = new Path(Arrays.copyOf(_pathList, _pathList.length - 1));
       
       return retVal;
     }
     
     public String toXPath(boolean isFile_p) {
       String retVal = "/";
       int dirCount;
       
       // we shall not "paint" the last part neither
       dirCount = this.getLength() - 1;
       for (int i = 0; i < dirCount; i++) {
         retVal += "/dir[@name='" + this.get(i) + "']";
       }

       // HAVE the last part as a file or as a dir
       if (isFile_p == true) {      
         retVal += "/file[@name='" + this.getLast() + "']";
       } else {
         retVal += "/dir[@name='" + this.getLast() + "']";
       }
       
       return retVal;
     }
  } 
   
  ///////////////////////////////////////////////////////////////////////////////
  // private methods
  ///////////////////////////////////////////////////////////////////////////////
  /**
   * sums the specified value to the instances total or last id
   * @param name_p one of "files" or "lastid"
   * @param sum_p the value of the sum which shall take effect 
   * @return the value before the sum
   */
  private int sumAttribute(String name_p, int sum_p) {
    int retVal = 0;
    
    if (_document != null) {
      String tagName;  
      int value;
      
      tagName = "metainfo/@" + name_p;
      value = Integer.parseInt(readSingleValue(tagName));
      writeSingleValue(tagName, String.valueOf(value + sum_p));
      
      retVal = value; // TODO: should we return the value or the result?
    }
    
    return retVal;
  }
    
  private Element createDirs (Path path_p) {
    Element retVal;
    
    retVal = getElement("metainfo", _document);
    
    // do we have the subtree
    for (String item : path_p) {
      retVal = findOrCreate(retVal, item);
    }
        
    return retVal;
  }
  
  private Element findOrCreate(Element parent_p, String dirName_p) {
    Element retVal;
    
    retVal = parent_p;
    
    if (parent_p != null) {
      retVal = getElement("dir[@name='" + dirName_p + "']", parent_p);
      
      if (retVal == null) {
        retVal = _document.createElement("dir");
        retVal.setAttribute("name", dirName_p);
        parent_p.appendChild(retVal);
      } 
    }
                
    return retVal;
  }
  
  private String readSingleValue(String xpath_p) {
    String retVal = null;
    
    XPath xpath = XPathFactory.newInstance().newXPath();
    Object result;
    try {
      result = xpath.evaluate(xpath_p, _document, XPathConstants.STRING);
      retVal = (String)result;
    } catch (Exception e) {
      e.printStackTrace();
    }  
    
    return retVal;
  }

  private void writeSingleValue(String xpath_p, String value_p) {    
    XPath xpath = XPathFactory.newInstance().newXPath();
      
    try {
      Node node;
      node = (Node)xpath.evaluate(xpath_p, _document, XPathConstants.NODE);
      node.setNodeValue(value_p);
    } catch (Exception e) {
    }              
  }
  
  private Element getElement(String xpath_p , Node node_p) {
    Element retVal = null; 
    
    XPath xpath;
    xpath = XPathFactory.newInstance().newXPath();
      
    try {
      retVal = (Element)xpath.evaluate(xpath_p, node_p, XPathConstants.NODE);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return retVal;
  }
  
  public NodeList getNodeList(String xpath_p, Node node_p) {
    NodeList retVal = null;
    
    XPath xpath;
    xpath = XPathFactory.newInstance().newXPath();
      
    try {
      retVal = (NodeList)xpath.evaluate(xpath_p, node_p, XPathConstants.NODESET);
    } catch (Exception e) {
      e.printStackTrace();
    }
                
    return retVal;
  }      
}
