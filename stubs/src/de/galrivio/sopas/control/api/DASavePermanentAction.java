/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import de.galrivio.sopas.dialogs.MessageBox;

import java.awt.event.ActionEvent;

/** Save permanent: runs on the device-model executor and saves when the device recommends it. */
public abstract class DASavePermanentAction extends DAAction {

	public abstract boolean isSavePermanentRecommended(IDAProgressProvider provider) throws Exception;

	public abstract void doSavePermanent(IDAProgressProvider provider) throws Exception;

	public void actionPerformed(ActionEvent e) {
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<Boolean>() {
			protected Boolean doWork(IDAProgressProvider provider) throws Exception {
				boolean recommended = isSavePermanentRecommended(provider);
				if (recommended) {
					doSavePermanent(provider);
				}
				return recommended;
			}

			protected void handleResult(Boolean saved, Exception error) {
				if (error != null) {
					MessageBox.showError(getContext().getContainer(), String.valueOf(error.getMessage()));
				}
			}
		});
	}
}
