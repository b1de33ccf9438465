/*
 * Small SWT window that takes a GCT recording path and a server port and creates a test
 * application from that recording through GXApplicationFromGCT. main builds the shell and runs the
 * event loop until the window is closed. The Run button and the Enter key in the path field both
 * call createApplication. createApplication sets the server port, resets the test server context
 * and derives the application name from the file name. Only the Run button reports success
 * afterwards.
 */
package tests.com.norsaro.applinx.server.designtime;

import com.norsaro.applinx.common.GXConsts;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import tests.com.norsaro.GXTestsConfig;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;

public class GXApplicationFromGctDialog {
	private Shell sShell = null;
	private Label lblFilename = null;
	private Label lblPort = null;
	private Text txtFilename = null;
	private Spinner spnPort = null;
	private Button btnFilename = null;
	private Button btnCreateApplication = null;

	/**
	 * This method initializes sShell.
	 */
	private void createSShell() {
		GridLayout gridLayout = new GridLayout();

		// A four-column grid gives three rows. The first holds the label, a path field spanning
		// two columns and the Choose button. The second holds the port label and a spinner
		// spanning three columns. The third holds the Run button, spanning all four columns and
		// aligned right.
		sShell = new Shell();
		sShell.setText("GCT To Application");
		gridLayout.numColumns = 4;
		gridLayout.makeColumnsEqualWidth = false;
		sShell.setLayout(gridLayout);
		sShell.setSize(new Point(367, 138));
		lblFilename = new Label(sShell, SWT.NONE);
		lblFilename.setText("Recording file:");
		txtFilename = new Text(sShell, SWT.BORDER);
		btnFilename = new Button(sShell, SWT.NONE);
		btnFilename.setText("Choose...");
		lblPort = new Label(sShell, SWT.NONE);
		lblPort.setText("Port:");
		spnPort = new Spinner(sShell, SWT.NONE);
		// The maximum is raised before the selection is set, because SWT's default spinner maximum
		// of 100 would otherwise clamp 2323.
		spnPort.setMaximum(Integer.MAX_VALUE);
		spnPort.setSelection(2323);
		spnPort.setMinimum(0);
		btnCreateApplication = new Button(sShell, SWT.NONE);
		btnCreateApplication.setText("Run!");
		lblFilename.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
		txtFilename.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
		lblPort.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
		spnPort.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false, 3, 1));
		btnFilename.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
		btnCreateApplication.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 4, 1));
		txtFilename.addKeyListener(new KeyListener() {
			
			public void keyPressed(KeyEvent e) {	
			}
			
			public void keyReleased(KeyEvent e) {
				// Enter creates the application but shows no success message. Errors still appear
				// through createApplication's own alert.
				if (e.keyCode == SWT.CR)
					createApplication();
			}
		});
		btnFilename.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openFileDialog();
			}
		});
		btnCreateApplication.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String name = createApplication();
				String msg = "Application {0} created successfully";
				// On failure the user sees two alerts: the exception text from createApplication,
				// then this one.
				if (name == null)
					msg = "Failed to create application";
				MessageBox alert = new MessageBox(sShell, SWT.OK);
				alert.setMessage(MessageFormat.format(msg, name));
				alert.open();
			}
		});
	}

	public static void main(String[] args) {
		Display display = Display.getDefault();
		GXApplicationFromGctDialog thisClass = new GXApplicationFromGctDialog();
		thisClass.createSShell();
		thisClass.sShell.open();

		// Standard SWT loop that dispatches events, or sleeps when there are none, until the shell
		// is disposed.
		while (!thisClass.sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	/**
	 * Returns the created application's name, or null after showing the exception message when any
	 * step throws.
	 */
	protected String createApplication() {
		GXIApplicationContext application = null;
		try {
			String fileName = txtFilename.getText();
			File file = new File(fileName);
			String gctName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
			// The extension is cut at the last dot: "C:\rec\login.gct" gives "login". A name with
			// no dot makes substring throw, which the catch reports.
			String appName = gctName.substring(0, gctName.lastIndexOf("."));
			// The application is created on the server at the configured address, on the chosen port.
			GXTestsConfig.APX_SERVER_PORT = String.valueOf(spnPort.getSelection());
			// The reset runs after the new port value has been written.
			GXTestServerContext.reset();
			application = 
				GXApplicationFromGCT.createApplicationFromGCT(new FileInputStream(file), file.getName(), appName);
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox alert = new MessageBox(sShell, SWT.OK);
			alert.setMessage(e.getMessage());
			alert.open();
			return null;
		}
		return application.getName();
	}

	private void openFileDialog() {
		FileDialog dialog = new FileDialog(sShell, SWT.SINGLE);
		dialog.setFilterNames(new String[] { GXConsts.getAdminName() + 
				" recording file (*.GCT)" });
		dialog.setFilterExtensions(new String[] { "*.GCT" });
		String selectedFilename = dialog.open();
		// A cancelled dialog returns null, so the path field keeps its current text.
		if (selectedFilename != null) {
			txtFilename.setText(selectedFilename);
		}
	}

}
