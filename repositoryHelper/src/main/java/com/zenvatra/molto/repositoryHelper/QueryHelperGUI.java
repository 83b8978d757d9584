/*
 * Swing window for filling the bracketed placeholders of grammar templates with classes from an
 * RDF repository and turning the filled texts into GF grammar files. Opening an endpoint fills the
 * class list with "uri || label" entries, and selecting a class loads its predicates and
 * instances. Opening a configuration fills the template list, and clicking a template copies it
 * into the edit pane, where double-clicking a class fills a chosen placeholder. Add stores the
 * edited text, and Save Results or Generate passes the filled values to a GFGenerator that writes
 * three grammars. Static fields carry this state between handlers, so the endpoint and the
 * configuration must be opened first.
 */
package com.zenvatra.molto.repositoryHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListDataListener;

import org.openrdf.repository.RepositoryException;

/**
 * This class is the main class of the Query Helper Tool. It has graphical
 * interface and shows different information needed by the user to easily create
 * templates and store them. Information that is being shown is : list of all
 * classes in the repository, list of all properties connected with the selected
 * class, list of all instances of the selected class, list of all already saved
 * templates in the configuration file. 
 * 
 * @see GFGenerator, RepositoryUtils, TemplateFileReader
 *
 */
public class QueryHelperGUI extends javax.swing.JFrame {

	private static final long serialVersionUID = 4534071456105167482L;
	/**
	 * Backs the class list model, one "uri || label" string per class. It is static and replaced
	 * on each endpoint load, and Edit Class Label changes entries in place, which shows because
	 * the model reads this list on every call.
	 */
	private static List<String> classURIValuesList;
	/**
	 * Text patterns of the loaded configuration, copied into a new DefaultListModel for the
	 * template list when a configuration is opened.
	 */
	private static List<String> templateValuesList;
	/**
	 * Texts stored by Add, in insertion order. It stays null until the first Add, and both Save
	 * Results and the Add handler rely on that lazy creation.
	 */
	private static List<String> selectedValuesList;
	/**
	 * Null until a configuration is opened. Save Results and Generate check it first because they
	 * take the templates to match or add from it.
	 */
	private static TemplateFileReader templateReader;
	/**
	 * Set only when an endpoint opens successfully. The class list is empty until then, so class
	 * selection, which queries this object, cannot happen before it exists.
	 */
	private RepositoryUtils repositoryUtils;
	
	public QueryHelperGUI() {
        initComponents();
    }
	/**
	 * Builds every component, wires each list, button and menu item to its handler, and lays the
	 * frame out. Placement is fixed here: the template and class lists sit side by side above the
	 * edit pane and Add button, the instance and predicate lists form a right-hand column, and the
	 * stored texts span the bottom.
	 */
	private void initComponents() {

        InstanceURIScrollPane = new javax.swing.JScrollPane();
        InstanceURIList = new javax.swing.JList<Object>();
        PredicateURIScrollPane = new javax.swing.JScrollPane();
        PredicateURIList = new javax.swing.JList<Object>();
        templateScrollPane = new javax.swing.JScrollPane();
        // This list alone starts with a DefaultListModel, because Add Template casts its model to
        // that type. The other lists get their models from the handlers.
        templateList = new javax.swing.JList<Object>(new DefaultListModel<Object>());
        classURIScrollPane = new javax.swing.JScrollPane();
        classURIList = new javax.swing.JList<Object>();
        AddButton = new javax.swing.JButton();
        SelectedTemplatesScrollPane = new javax.swing.JScrollPane();
        SelectedTemplatesList = new javax.swing.JList<Object>();
        ProcessingQueryScrollPane = new javax.swing.JScrollPane();
        ProcessingQueryText = new javax.swing.JTextPane();
        MainMenuBar = new javax.swing.JMenuBar();
        FileMenu = new javax.swing.JMenu();
        OpenSparqlEndpointMenu = new javax.swing.JMenuItem();
        OpenConfigurationMenu = new javax.swing.JMenuItem();
        EditMenu = new javax.swing.JMenu();
        AddTemplateMenu = new javax.swing.JMenuItem();
        EditClassLabel = new javax.swing.JMenuItem();
        SaveResultsMenu = new javax.swing.JMenuItem();
        GenerateFromSellectedMenu = new javax.swing.JMenuItem();
        HelpMenu = new javax.swing.JMenu();
        AboutMenu = new javax.swing.JMenuItem();

        // Closing the window ends the whole JVM, not just this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Query Helper Tool");

        // The handlers on the class, predicate and instance lists act only on double clicks. A
        // single click on the template list copies the template into the edit pane.
        InstanceURIList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                InstanceURIListMouseClicked(evt);
            }
        });
        InstanceURIScrollPane.setViewportView(InstanceURIList);

        PredicateURIList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                PredicateURIListMouseClicked(evt);
            }
        });
        PredicateURIScrollPane.setViewportView(PredicateURIList);

        templateList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                templateListMouseClicked(evt);
            }
        });
        templateScrollPane.setViewportView(templateList);

        classURIList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                classURIListMouseClicked(evt);
            }
        });
        // Selection changes, not clicks, load the predicates and instances of a class. A
        // repository failure here is only printed, and the right-hand lists keep their previous
        // contents.
        classURIList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {try {
				classURIListValueChanged(evt);
			} catch (RepositoryUtilsConnectionException e) {
				e.printStackTrace();
			}
            }
        });
        classURIScrollPane.setViewportView(classURIList);

        AddButton.setText("Add");
        AddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddButtonActionPerformed(evt);
            }
        });

        SelectedTemplatesScrollPane.setViewportView(SelectedTemplatesList);

        ProcessingQueryScrollPane.setViewportView(ProcessingQueryText);

        FileMenu.setText("File");

        OpenSparqlEndpointMenu.setText("Open Sparql Endpoint");
        OpenSparqlEndpointMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	try {
					// When the handler throws, its connection failure is shown in an error dialog
					// along with its message, and the previous repository and class list stay in
					// use.
					OpenSparqlEndpointMenuActionPerformed(evt);
				} catch (RepositoryUtilsConnectionException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(QueryHelperGUI.this, "The endpoint could not be read:\n" + e.getMessage(), "Sparql endpoint", JOptionPane.ERROR_MESSAGE);
				}
            }
        });
        FileMenu.add(OpenSparqlEndpointMenu);

        OpenConfigurationMenu.setText("Open Configuration");
        OpenConfigurationMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OpenConfigurationMenuActionPerformed(evt);
            }
        });
        FileMenu.add(OpenConfigurationMenu);

        MainMenuBar.add(FileMenu);

        EditMenu.setText("Edit");

        AddTemplateMenu.setText("Add template");
        AddTemplateMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddTemplateMenuActionPerformed(evt);
            }
        });
        EditMenu.add(AddTemplateMenu);

        EditClassLabel.setText("Edit Class Label");
        EditClassLabel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EditClassLabelActionPerformed(evt);
            }
        });
        EditMenu.add(EditClassLabel);

        SaveResultsMenu.setText("Save Results");
        SaveResultsMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SaveResultsMenuActionPerformed(evt);
            }
        });
        EditMenu.add(SaveResultsMenu);

        GenerateFromSellectedMenu.setText("Generate From Sellected values");
        GenerateFromSellectedMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                GenerateFromSellectedMenuActionPerformed(evt);
            }
        });
        EditMenu.add(GenerateFromSellectedMenu);

        MainMenuBar.add(EditMenu);

        HelpMenu.setText("Help");

        AboutMenu.setText("About");
        AboutMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The About item shows only a fixed information dialog and changes no state.
                javax.swing.JOptionPane.showMessageDialog(QueryHelperGUI.this, "Query Helper Tool\nFills grammar templates with the classes of an RDF repository\nand writes GF grammar files.", "About", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            }
        });
        HelpMenu.add(AboutMenu);

        MainMenuBar.add(HelpMenu);

        setJMenuBar(MainMenuBar);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(SelectedTemplatesScrollPane, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(templateScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 275, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(classURIScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 380, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(ProcessingQueryScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 400, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(AddButton, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(PredicateURIScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                            .addComponent(InstanceURIScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 356, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addGap(144, 144, 144))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(InstanceURIScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 273, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(PredicateURIScrollPane))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(classURIScrollPane, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(templateScrollPane, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                        .addGap(23, 23, 23)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(ProcessingQueryScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)
                            .addComponent(AddButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(SelectedTemplatesScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
        );

        // Sizes the frame to the preferred sizes set in the group layout above.
        pack();
    }
    private void classURIListValueChanged(javax.swing.event.ListSelectionEvent evt) throws RepositoryUtilsConnectionException {
    	// Selection fires several events while the user drags. Skipping the adjusting ones runs
    	// the two repository queries once per final selection.
    	if (!evt.getValueIsAdjusting()){
        	JList list = (JList) evt.getSource();
        	// A new class list clears the selection, which reports no selected value.
        	if (list.getSelectedValue() == null) {
        		return;
        	}
        	System.out.println(list.getSelectedValue());
        	final List<String> predicateList = repositoryUtils.getAllPredicates(list.getSelectedValue().toString().split("\\|\\|")[0].trim());
        	this.PredicateURIList.setModel(new javax.swing.ListModel() {
                public int getSize() { return predicateList.size(); }
                public Object getElementAt(int i) { return predicateList.get(i); }
                public void addListDataListener(ListDataListener l) {}
				public void removeListDataListener(ListDataListener l) {}
            });
        	final List<String> instancesList = repositoryUtils.getAllInstances(list.getSelectedValue().toString().split("\\|\\|")[0].trim());
        	this.InstanceURIList.setModel(new javax.swing.ListModel() {
                public int getSize() { return instancesList.size(); }
                public Object getElementAt(int i) { return instancesList.get(i); }
                public void addListDataListener(ListDataListener l) {}
				public void removeListDataListener(ListDataListener l) {}
            });
    	}  
    }

    /**
     * Replaces the template reader and the template list with the contents of the chosen file. The
     * chooser starts in the working directory.
     */
    private void OpenConfigurationMenuActionPerformed(java.awt.event.ActionEvent evt) {
    	JFileChooser chooser = new JFileChooser(new File("."));
    	int val = chooser.showOpenDialog(this);
    	// Cancelling or an error leaves the current templates in place.
    	if (val == JFileChooser.APPROVE_OPTION){
    		
    		File file = chooser.getSelectedFile();
    		
    	        	// The reader is static and shared, so Save Results and Generate use whichever
    	        	// configuration was opened last.
    	        	templateReader = new TemplateFileReader(file.getAbsolutePath());
    			templateReader.load();
    			templateValuesList = templateReader.getTemplateTextPatterns();
    			
    			DefaultListModel model = new DefaultListModel();  
    			for (String str : templateValuesList) {
    			    model.addElement(str);
    			}

    			// Setting a new DefaultListModel discards any templates typed in through Add
    			// Template.
    			this.templateList.setModel(model);
    	}
	
    }
    /**
     * Asks for an endpoint address, with a local repository as the default, and connects to it. A
     * cancelled dialog returns null and changes nothing. On success the class list is rebuilt from
     * every class and its name in the repository.
     */
    private void OpenSparqlEndpointMenuActionPerformed(java.awt.event.ActionEvent evt) throws RepositoryUtilsConnectionException {
    	String input = JOptionPane.showInputDialog(
      	        this, 
      	        "Sparql endpoint:", 
      	        "http://localhost:8080/repositories/molto-repository");
    	if (input == null) {
    		return;
    	}
    	try {
			this.repositoryUtils = new RepositoryUtils(input,"REPOSITORY_USER","REPOSITORY_PASSWORD");
		} catch (RepositoryException e) {
			// The current repository and class list stay; the caller reports the failure.
			throw new RepositoryUtilsConnectionException(e);
		}
		classURIValuesList = repositoryUtils.getAllClassesAndNames();
    	// The anonymous model reads classURIValuesList live and fires no events. This is why later
    	// in-place edits to that list need only a repaint.
    	this.classURIList.setModel(new javax.swing.ListModel() {
           public int getSize() { return classURIValuesList.size(); }
           public Object getElementAt(int i) { return classURIValuesList.get(i); }
           public void addListDataListener(ListDataListener l) {}
		public void removeListDataListener(ListDataListener l) {}
       });
    	
   	
    }
    /**
     * Appends the typed text to whichever model the template list holds, so the new template
     * appears without reloading the configuration. Save Results matches texts only against the
     * reader's templates, so a pattern added here is written out only if the loaded configuration
     * also has it.
     */
    private void AddTemplateMenuActionPerformed(java.awt.event.ActionEvent evt) {
    	String str = JOptionPane.showInputDialog(
      	        this, 
      	        "Write template");
    	// The cast holds: the JList starts with a DefaultListModel, and opening a configuration
    	// installs another.
    	DefaultListModel model = (DefaultListModel) templateList.getModel();
    	model.addElement(str);
    	System.out.println(model);
    	System.out.println(templateList.getModel().getSize());
		// The revalidate and repaint calls refresh the display after the model change.
		templateList.revalidate();
		templateList.repaint();
		classURIList.revalidate();
		classURIList.repaint();
    }
    private void EditClassLabelActionPerformed(java.awt.event.ActionEvent evt) {
    	// The selected class keeps its URI and gets the new label, which later fills use.
    	int index = classURIList.getSelectedIndex();
    	if (index < 0) {
    		return;
    	}
    	// Entries have the form "uri || label", so index 0 is the URI and index 1 the current
    	// label, which is offered as the dialog's default.
    	String[] uriAndLabel = classURIValuesList.get(index).split("\\|\\|");
    	String label = javax.swing.JOptionPane.showInputDialog(this, "Class label:", uriAndLabel[1].trim());
    	if (label == null) {
    		return;
    	}
    	// Rebuilds the entry in the same "uri || label" form so that later splits on "||" still
    	// find both parts. Cancelling the dialog leaves the entry unchanged.
    	classURIValuesList.set(index, uriAndLabel[0].trim() + " || " + label);
    	// Repainting is needed because the class model fires no change events.
    	classURIList.repaint();
    }
    /**
     * A single click copies the selected template into the edit pane and replaces whatever was
     * being edited there.
     */
    private void templateListMouseClicked(java.awt.event.MouseEvent evt) {
    	if (templateList.getSelectedValue() != null) {
    		this.ProcessingQueryText.setText(templateList.getSelectedValue().toString());
    	}
    }
    private void classURIListMouseClicked(java.awt.event.MouseEvent evt) {
    	if (evt.getClickCount() == 2) {
    		String text = this.ProcessingQueryText.getText();
    		// matches a single [..] placeholder of the template
    		Pattern pattern = Pattern.compile("\\[[^\\[\\]]*\\]");
    		Matcher m = pattern.matcher(text);
    		List<String> options = new LinkedList<String>();
    		List<String> optionsOriginal = new LinkedList<String>();
    		while (m.find()) {
    			String str = m.group();
      			options.add("Use for " + str);
      			optionsOriginal.add(str);
    		}
    		if (options.isEmpty()){
    			return;
    		}
    		int selection = JOptionPane.showOptionDialog(rootPane, "Choose usage",
    		        "Title",
    		        JOptionPane.YES_NO_OPTION,
    		        JOptionPane.PLAIN_MESSAGE,
    		        null, options.toArray(), 0);
    		// Closing the option dialog returns a negative index, which leaves the text unchanged.
    		if (selection < 0){
    			return;
    		}
    		// The raw placeholder is taken from optionsOriginal, not from the "Use for" labels, so
    		// it can be searched for in the text.
    		String chosen = optionsOriginal.get(selection);
    		String textToAdd = this.classURIList.getSelectedValue().toString();
    		if (chosen.startsWith("[CLASS_INSTANCE")){
    			textToAdd = textToAdd + "Instance";
    		}
    		if (chosen.contains("::")){	
    			// String.replace substitutes every occurrence of the chosen placeholder, so
    			// identical placeholders are filled together.
    			this.ProcessingQueryText.setText(text.replace(chosen, chosen.substring(0, chosen.indexOf("::")) + ":: " + textToAdd + "]"));
    	} else {
    			this.ProcessingQueryText.setText(text.replace(chosen, chosen.substring(0, chosen.length()-1) + ":: " + textToAdd + "]"));
    		}
    	}
    }
    /**
     * Offers the placeholders of the edited text like the class handler does. The chosen option,
     * including its "Use for " prefix, is only printed, and the text is not changed.
     */
    private void PredicateURIListMouseClicked(java.awt.event.MouseEvent evt) {
    	if (evt.getClickCount() == 2) {
    		String text = this.ProcessingQueryText.getText();
    		Pattern pattern = Pattern.compile("\\[[^\\[\\]]*\\]");
    		Matcher m = pattern.matcher(text);
    		List<String> options = new LinkedList<String>();
    		while (m.find()) {
    			String str = m.group();
      			options.add("Use for " + str);
    		}
    		if (options.isEmpty()){
    			return;
    		}
    		int selection = JOptionPane.showOptionDialog(rootPane, "Choose usage",
    		        "Title",
    		        JOptionPane.YES_NO_OPTION,
    		        JOptionPane.PLAIN_MESSAGE,
    		        null, options.toArray(), 0);
    		if (selection < 0){
    			return;
    		}
    		String chosen = options.get(selection);
    		System.out.println(chosen);
    	}
    }
    /**
     * Same flow as the predicate handler: the chosen option is printed and the edited text stays
     * as it is.
     */
    private void InstanceURIListMouseClicked(java.awt.event.MouseEvent evt) {
    	if (evt.getClickCount() == 2) {
    		String text = this.ProcessingQueryText.getText();
    		Pattern pattern = Pattern.compile("\\[[^\\[\\]]*\\]");
    		Matcher m = pattern.matcher(text);
    		List<String> options = new LinkedList<String>();
    		while (m.find()) {
    			String str = m.group();
      			options.add("Use for " + str);
    		}
    		if (options.isEmpty()){
    			return;
    		}
    		int selection = JOptionPane.showOptionDialog(rootPane, "Choose usage",
    		        "Title",
    		        JOptionPane.YES_NO_OPTION,
    		        JOptionPane.PLAIN_MESSAGE,
    		        null, options.toArray(), 0);
    		if (selection < 0){
    			return;
    		}
    		String chosen = options.get(selection);
    		System.out.println(chosen);
    	}
    }
    /**
     * Stores the edited text, rebuilds the bottom list from all stored texts, and clears the edit
     * pane for the next template. Nothing shown in this class removes a stored text, so each Save
     * Results run processes everything added so far.
     */
    private void AddButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	if (selectedValuesList == null) {
    		selectedValuesList = new LinkedList<String>();
    	}
		String toBeStored = this.ProcessingQueryText.getText();
		selectedValuesList.add(toBeStored);
    	DefaultListModel model = new DefaultListModel();  
		for (String str : selectedValuesList) {
		    model.addElement(str);
		}
		this.SelectedTemplatesList.setModel(model);
		this.ProcessingQueryText.setText("");
    }
    private void SaveResultsMenuActionPerformed(java.awt.event.ActionEvent evt) {
    	if (templateReader == null || selectedValuesList == null) {
    		JOptionPane.showMessageDialog(this, "Open a configuration and add a filled template first.");
    		return;
    	}
    	JFileChooser chooser = new JFileChooser(".");
    	int val = chooser.showOpenDialog(this);
    	if (val == JFileChooser.APPROVE_OPTION){
    		
    		File file = chooser.getSelectedFile();
    		File folder = file;
    		// Choosing a file instead of a folder writes the grammars next to that file.
    		if(!file.isDirectory()){
    			folder = file.getParentFile();
    		}
    		GFGenerator generator = new GFGenerator(repositoryUtils);
    		for (String text : selectedValuesList) {
        		Pattern pattern = Pattern.compile("\\[[^\\[\\]]*\\]");
        		Matcher m = pattern.matcher(text);
        		HashMap<String, String> mapLabel = new HashMap<String, String>();
    			HashMap<String, String> mapUri = new HashMap<String, String>();
    			boolean filled = true;
        		while (m.find()) {
        			String str = m.group();
    		    	// Splitting "[KEY:: uri || Label]" on "::" gives "[KEY" and " uri || Label]".
    		    	// The trimmed key gets its "]" back to form the map key, and the closing
    		    	// bracket is removed from the label before it is lowercased.
    		    	String[] keyAndValue = str.split("::");
    		    	// A text with an unfilled placeholder has no value for it and is left out.
    		    	if (keyAndValue.length < 2) {
    		    		filled = false;
    		    		break;
    		    	}
    		    	String[] uriAndLabel = keyAndValue[1].split("\\|\\|");
    		    	mapLabel.put(keyAndValue[0].trim() + "]", uriAndLabel[1].trim().replace("]", "").toLowerCase());
    		    	mapUri.put(keyAndValue[0].trim() + "]", "<" + uriAndLabel[0].trim() + ">");
        		} 
    			if (!filled) {
    				continue;
    			}
    			// strip the filled-in values so the text matches the template pattern
    			text = text.replaceAll("::[^\\[\\]]*\\]","\\]");
    			for (GFTemplate template : templateReader.getTemplateList()){
    				// Comparison is by trimmed text equality. A text that matches no template adds
    				// nothing, and one that matches several templates adds each of them.
    				if (template.getTextPattern().trim().equals(text.trim())){
    					try {
    						generator.addTemplate(template,mapLabel,mapUri);
    					} catch (RepositoryUtilsConnectionException e) {
    						e.printStackTrace();
    						JOptionPane.showMessageDialog(this, "The repository could not be read, so no grammar was written:\n" + e.getMessage(), "Save Results", JOptionPane.ERROR_MESSAGE);
    						// A repository failure stops the whole save before any file is
    						// written.
    						return;
    					}
    				}		
    			}			
    		}
    		// All three grammars are written under the names "AbsNew", "English" and "SPARQL", and
    		// the concrete ones name "AbsNew" as their abstract grammar.
    		generator.writeAbstractGrammarToFile(folder, "AbsNew");
    		generator.writeConcreteGrammarToFile(folder, "English", "AbsNew");
    		generator.writeConcreteSparqlGrammarToFile(folder, "SPARQL", "AbsNew");
    		
    	}
    }
    /**
     * Adds every template of the loaded configuration once for each class selected in the class
     * list, and writes the three grammars to the working directory. The template list selection is
     * only printed. With no class selected, the generator gets no templates before it writes.
     */
    private void GenerateFromSellectedMenuActionPerformed(java.awt.event.ActionEvent evt) {
    	System.out.println(Arrays.toString(templateList.getSelectedValues()));
    	System.out.println(Arrays.toString(classURIList.getSelectedValues()));
    	if (templateReader == null) {
    		JOptionPane.showMessageDialog(this, "Open a configuration first.");
    		return;
    	}
    	Object[] selectedValues = classURIList.getSelectedValues();
    	// Copies the selected list values into a String array, one "uri || label" entry per
    	// selected class.
    	String[] uriAndLabels = Arrays.copyOf(selectedValues, selectedValues.length, String[].class);
    	HashMap<String, String> mapLabel = new HashMap<String, String>();
    	HashMap<String, String> mapUri = new HashMap<String, String>();
    	GFGenerator generator = new GFGenerator(repositoryUtils);
    	// The same two maps are reused for each selected class. Their single "[CLASS_NAME]" entry is
    	// overwritten before all templates are added again for that class.
    	for (int i = 0; i < uriAndLabels.length; i++){
    		String[] uriLabel = uriAndLabels[i].split("\\|\\|");
    		// The key is bracketed as in SaveResults. The label is trimmed and lowercased and the
    		// URI is trimmed and wrapped in angle brackets.
    		mapLabel.put("[CLASS_NAME]", uriLabel[1].trim().toLowerCase());
    		mapUri.put("[CLASS_NAME]", "<" + uriLabel[0].trim() + ">");
    		try {
    			generator.addTemplates(templateReader, mapLabel, mapUri);
    		} catch (RepositoryUtilsConnectionException e) {
    			// A repository failure for one class is only printed, and the loop goes on with
    			// the next class.
    			e.printStackTrace();
    		}
    	}
    	generator.writeAbstractGrammarToFile(new File("."), "AbsNew");
		generator.writeConcreteGrammarToFile(new File("."), "English", "AbsNew");
		generator.writeConcreteSparqlGrammarToFile(new File("."), "SPARQL", "AbsNew");
    }
    /**
     * Builds and shows the window on the Swing event thread, where all handlers above also run.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new QueryHelperGUI().setVisible(true);
            }
        });
    }
    private javax.swing.JMenuItem AddTemplateMenu;
    private javax.swing.JMenuItem EditClassLabel;
    private javax.swing.JMenu EditMenu;
    private javax.swing.JMenuItem GenerateFromSellectedMenu;
    /**
     * The class, predicate and instance lists get their models from the handlers, which read their
     * selected values as "uri || label" strings.
     */
    private javax.swing.JList InstanceURIList;
    private javax.swing.JMenuItem OpenConfigurationMenu;
    private javax.swing.JMenuItem OpenSparqlEndpointMenu;
    private javax.swing.JList PredicateURIList;
    /**
     * Holds the template being edited. The class-click handler rewrites its placeholders, and Add
     * stores its text and then clears it.
     */
    private javax.swing.JTextPane ProcessingQueryText;
    private javax.swing.JButton AddButton;
    private javax.swing.JMenuItem SaveResultsMenu;
    /**
     * Shows the texts stored by Add. It is rebuilt from selectedValuesList on each Add.
     */
    private javax.swing.JList SelectedTemplatesList;
    private javax.swing.JList classURIList;
    private javax.swing.JMenu FileMenu;
    private javax.swing.JMenu HelpMenu;
    private javax.swing.JMenuBar MainMenuBar;
    private javax.swing.JMenuItem AboutMenu;
    private javax.swing.JScrollPane classURIScrollPane;
    private javax.swing.JScrollPane SelectedTemplatesScrollPane;
    private javax.swing.JScrollPane InstanceURIScrollPane;
    private javax.swing.JScrollPane PredicateURIScrollPane;
    private javax.swing.JScrollPane ProcessingQueryScrollPane;
    private javax.swing.JScrollPane templateScrollPane;
    private JList templateList;
}
