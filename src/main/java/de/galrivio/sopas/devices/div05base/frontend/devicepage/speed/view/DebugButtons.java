/*
 * Builds the four debugger buttons (run or pause, step into, step over, stop) from device images
 * and texts. It then switches their icons, tooltips and enabled state to match the debugger mode.
 * Each button fires the desk's action registered for its key feature, so the desk's action map
 * must already hold those actions at construction. The constructor applies the STOPPED mode once.
 * setEnabled only stores a flag, which takes effect at the next setMode call.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.Debugger;

import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class DebugButtons
{
  private Image _startImage;
  private Image _runImage;
  private Image _pauseImage;
  private String _startText;
  private String _runText;
  private String _pauseText;
  private AbstractButton _mode;
  private AbstractButton _step;
  private AbstractButton _over;
  private AbstractButton _stop;

  DebugButtons(SpeedCodingDesk speedCodingDesk)
  {
    initButtons(speedCodingDesk);
  }


  public AbstractButton getModeButton()
  {
    return _mode;
  }


  public AbstractButton getOverButton()
  {
    return _over;
  }


  public AbstractButton getStepButton()
  {
    return _step;
  }


  public AbstractButton getStopButton()
  {
    return _stop;
  }


  /**
   * The last mode passed to setMode; it is STOPPED until the first change.
   */
  private Debugger.Mode _lastMode = Debugger.Mode.STOPPED;
  private boolean _enabled = true;


  public void setEnabled(boolean enabled)
  {
    _enabled = enabled;
  }


  private void initButtons(SpeedCodingDesk sCodingDesk)
  {
    DeviceHandler deviceHandler = sCodingDesk.getDeviceHandler();
    _startImage = deviceHandler.getImage("IMG_SPEED_DEBUG_VIEW");
    _runImage = deviceHandler.getImage("IMG_SPEED_DEBUG_RUN");
    _pauseImage = deviceHandler.getImage("IMG_SPEED_DEBUG_PAUSE");
    // The shortcut text for DEBUG_RUN is appended to all three mode tooltips, because the same key
    // toggles the mode button.
    String keyAsString = KeyFeatureMapper.getKeyAsString(KeyFeatureMapper.DEBUG_RUN);
    _startText = deviceHandler.getText("TX_SPEED_DEBUG_START","") + keyAsString;
    _runText = deviceHandler.getText("TX_SPEED_DEBUG_RUN","") + keyAsString;
    _pauseText = deviceHandler.getText("TX_SPEED_DEBUG_PAUSE","") + keyAsString;

    _mode = makeImageButton(sCodingDesk,KeyFeatureMapper.DEBUG_RUN,"IMG_SPEED_DEBUG_VIEW","TX_SPEED_DEBUG_START");
    _step = makeImageButton(sCodingDesk,KeyFeatureMapper.DEBUG_INTO,"IMG_SPEED_DEBUG_STEP","TX_SPEED_DEBUG_STEP");
    _over = makeImageButton(sCodingDesk,KeyFeatureMapper.DEBUG_OVER,"IMG_SPEED_DEBUG_OVER","TX_SPEED_DEBUG_OVER");
    _stop = makeImageButton(sCodingDesk, KeyFeatureMapper.DEBUG_STOP, "IMG_SPEED_DEBUG_STOP", "TX_SPEED_DEBUG_STOP");

    // Applies the initial STOPPED state so that step, over and stop start disabled.
    setMode(_lastMode);
  }


  public void setMode(Debugger.Mode mode)
  {
    _lastMode = mode;

    _mode.setEnabled(_enabled);

    // The mode button shows the action it performs next: start when stopped, pause while running,
    // run while waiting. mode must not be null, since switching on a null enum throws
    // NullPointerException.
    switch (mode)
    {
      // Any mode not listed falls through to the STOPPED handling.
      default:
      case STOPPED:
        _mode.setIcon(_startImage == null ? null : new ImageIcon(_startImage));
        _mode.setToolTipText(_startText);

        _step.setEnabled(false);
        _over.setEnabled(false);
        _stop.setEnabled(false);
        break;

      case RUNNING:
        _mode.setIcon(_pauseImage == null ? null : new ImageIcon(_pauseImage));
        _mode.setToolTipText(_pauseText);

        _step.setEnabled(false);
        _over.setEnabled(false);
        // While running only stop is usable, because stepping is enabled only when the debugger is
        // waiting.
        _stop.setEnabled(_enabled);
        break;

      case WAITING:
        _mode.setIcon(_runImage == null ? null : new ImageIcon(_runImage));
        _mode.setToolTipText(_runText);

        _step.setEnabled(_enabled);
        _over.setEnabled(_enabled);
        _stop.setEnabled(_enabled);
        break;
    }
  }

  private AbstractButton makeImageButton(SpeedCodingDesk sCodingDesk, KeyFeatureMapper keymap , String image, String text)
  {
    AbstractButton button = new JButton();
    DeviceHandler deviceHandler = sCodingDesk.getDeviceHandler();

    // Without an image, the button shows the localized text, falling back to the enum constant's
    // name. With an image, the text becomes the tooltip instead, falling back to the key's
    // description, with the shortcut appended.
    Image stepImage = deviceHandler.getImage(image);
    if(stepImage == null)
    {
      //if image isn't available use the text
      button.setText(deviceHandler.getText(text, keymap.name()));
    }
    else
    {
      String keyAsString = KeyFeatureMapper.getKeyAsString(keymap);
      button.setIcon(new ImageIcon(stepImage));
      button.setToolTipText(deviceHandler.getText(text, keymap.getDescription()) + keyAsString);
    }
    button.addActionListener(sCodingDesk.getActionMap().get(keymap));
    return button;
  }
}
