package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

/**
 * Holds all manager instances together.
 * 
 */
class SETEMManagers {

  /** Reference to all attached controls. */
  private SETEMControls controls;
  /** Reference to active EventProperties. */
  private SETEMEventProperties eventProperties;
  /** Reference to active eventManager. */
  private SETEMEventManager eventManager;
  /** Reference to active S.T.M.. */
  private SETEMStateManager stm;
  /** Reference to active scrollManager. */
  private SETEMScrollManager scm;
  /** Reference to actual displayed diagram manager. */
  private SETEMDiagramManager diagramManager;
  /** Reference to actual instance which can read and write files. */
  private SETEMFileIO fileIO;
  /** Reference to actual in use statusbar. */
  private SETEMStatusBar statusBar;
  /** Reference to actual in use ruler. */
  private SETEMRuler ruler;
  /** Reference to drawing properties. */
  private SETEMDrawProperties drawProperties;

  /**
   * Instantiates manager container, does not create any managers.
   * All managers created here can be used through this container.
   */
  SETEMManagers() {
    // at first nothing created.
  }

  /**
   * Get reference to current used diagrammanager.
   * @return Reference to current used diagrammanager.
   */
  SETEMDiagramManager getDiagramManager() {
    // Every getter returns null until its setter has been called, because the container creates
    // nothing itself.
    return diagramManager;
  }
  
  /**
   * Get reference to current used eventManager.
   * @return Reference to current used eventManager.
   */
  SETEMEventManager getEventManager() {
    return eventManager;
  }

  /**
   * Get reference to current used scrollmanager.
   * @return Reference to current used scrollmanager.
   */
  SETEMScrollManager getScm() {
    return scm;
  }

  /**
   * Set actual diagram manager instance.
   * @param diagramManager Diagram mananager to use.
   */
  void setDiagramManager(SETEMDiagramManager diagramManager) {
    // Setters only replace the stored reference. Objects already holding the previous instance are
    // not told.
    this.diagramManager = diagramManager;
  }
 
  /**
   * Set actual eventManager instance.
   * @param em Event manager to use.
   */
  void setEventManager(SETEMEventManager em) {
    // This applies to all setters: there are no checks, null is stored like any other value, and
    // the order of setting does not matter because no setter reads another field.
    eventManager = em;
  }

  /**
   * Set actual scroll manager instance.
   * @param scrollM Scroll manager to use.
   */
  void setScm(SETEMScrollManager scrollM) {
    scm = scrollM;
  }

  /**
   * Get reference to actual file io object.
   * @return File io to use.
   */
  SETEMFileIO getFileIO() {
    // The file io instance needs its event manager set through SETEMFileIO.setEventManager.
    // Storing it here does not do that.
    return fileIO;
  }

  /**
   * Get reference to actual ruler object.
   * @return Ruler to use.
   */
  SETEMRuler getRuler() {
    return ruler;
  }

  /**
   * Get reference to actual statusbar object.
   * @return Statusbar to use.
   */
  SETEMStatusBar getStatusBar() {
    return statusBar;
  }

  /**
   * Gets reference to actual state manager.
   * @return Reference to state manager.
   */
  SETEMStateManager getStm() {
    return stm;
  }

  /**
   * Setting actual file io object.
   * @param fio File io object to set.
   */
  void setFileIO(SETEMFileIO fio) {
    fileIO = fio;
  }

  /**
   * Setting actual ruler object.
   * @param rul Ruler object to set.
   */
  void setRuler(SETEMRuler rul) {
    ruler = rul;
  }

  /**
   * Setting actual statusbar object.
   * @param sb Statusbar object to set.
   */
  void setStatusBar(SETEMStatusBar sb) {
    statusBar = sb;
  }

  /**
   * Setting actual state manager object.
   * @param sm State manager object to set.
   */
  void setStm(SETEMStateManager sm) {
    stm = sm;
  }

  
  /**
   * Get reference to controls.
   * @return Reference to controls.
   */
  SETEMControls getControls() {
    return controls;
  }

  /**
   * Store reference to controls.
   * @param c Reference to controls to store.
   */
  void setControls(SETEMControls c) {
    // SETEMFileIO reads frame and recFileName from the controls passed to its constructor, not
    // from this reference.
    controls = c;
  }

  /**
   * Get reference to event properties.
   * @return Reference to event properties.
   */
  SETEMEventProperties getEventProperties() {
    return eventProperties;
  }

  /**
   * Store reference to event properties.
   * @param ep Reference to event properties to store.
   */
  void setEventProperties(SETEMEventProperties ep) {
    eventProperties = ep;
  }

  /**
   * @return A draw properties instance.
   */
  SETEMDrawProperties getDrawProperties() {
    return drawProperties;
  }

  /**
   * @param dp Set  draw properties reference.
   */
  void setDrawProperties(SETEMDrawProperties dp) {
    drawProperties = dp;
  }

}
