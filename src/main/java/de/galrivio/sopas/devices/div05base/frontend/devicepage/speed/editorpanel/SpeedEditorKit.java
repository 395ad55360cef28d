/*
 * Supplies the editor's SpeedDocument and its SpeedViewFactory, both built from one
 * SpeedEditorConfig, and reads back the text of the document it created last.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class SpeedEditorKit extends StyledEditorKit {

  private SpeedViewFactory _speedVF = null;
  private SpeedDocument _doc;
  
  private SpeedEditorConfig _config;

  @Override
  public String getContentType() {
    return "text/lua";
  }

  
  public SpeedEditorKit(SpeedEditorConfig config) {
    super();
    setConfig(config);
  }
  

  /**
   * Builds a new view factory, but documents already created keep the syntax manager they were
   * given.
   */
  public void setConfig(SpeedEditorConfig config){
    _config=config;
    _speedVF = new SpeedViewFactory(config);
  }

  @Override
  public Object clone() {
    // A copy shares the config but not the stored document.
    return new SpeedEditorKit(_config);
  }

  @Override
  public Document createDefaultDocument() {
    // Kept so getContent reads this document; a later call replaces it.
    _doc =new SpeedDocument(_config.getSyntaxManager());
    return _doc;
  }

  public String getContent(){
    String text= null;
    try {
      text=_doc.getText(0,_doc.getLength());
    } catch ( BadLocationException e ) {
      e.printStackTrace();
    }
    return text;

  }

  /**
   * OVERRIDDEN FUNCTION
   * 
   * @see javax.swing.text.DefaultEditorKit#getViewFactory()
   * @return Die ViewFactory des Speed Texts.
   */
  @Override
  public final ViewFactory getViewFactory() {
    return _speedVF;
  }



}
