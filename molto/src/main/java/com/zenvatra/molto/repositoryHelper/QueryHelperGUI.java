/*
 * Swing window that connects to a SPARQL repository, shows its classes as "uri || label" entries,
 * loads grammar templates from a configuration file and lets the user fill the bracketed
 * placeholders of a template with selected classes. Open Sparql Endpoint must run first, because
 * selecting a class queries repositoryUtils for its predicates and instances. Open Configuration
 * sets the static templateReader that Save Results and Generate From Sellected both require.
 * Filled templates gather in selectedValuesList through the Add button. Save Results strips their
 * filled values back to raw patterns, matches them against the reader's templates and hands the
 * labels and URIs to GFGenerator, which writes an abstract grammar, an English grammar and a
 * SPARQL grammar.
 */
package com.zenvatra.molto.repositoryHelper;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openrdf.repository.RepositoryException;

/**This class consist of the GUI of the query helper tool*/
public class QueryHelperGUI extends  JFrame{
	
	private static final long serialVersionUID = 4534071456105167482L;
	/**
	 * Entries of the form "uri || label", as split by the handlers below; the class list model
	 * reads this static field on every call, so a set or reassignment shows once the list
	 * repaints.
	 */
	private static List<String> classURIValuesList;
	/**
	 * Text patterns of the last loaded configuration, used only to fill the template list model.
	 */
	private static List<String> templateValuesList;
	/**
	 * Filled template texts added with the Add button; null until the first Add, which Save
	 * Results checks before writing.
	 */
	private static List<String> selectedValuesList;
	/**
	 * Null until a configuration is opened; Save Results and Generate From Sellected refuse to run
	 * without it, and each new configuration replaces it.
	 */
	private static TemplateFileReader templateReader;
	/**
	 * Set by Open Sparql Endpoint; class selection queries it, and each GFGenerator receives it as
	 * it stands.
	 */
	private RepositoryUtils repositoryUtils;

	private JList InstanceURIList;
	private JList PredicateURIList;
	private JList classURIList;
	private JList templateList;
	private JButton AddButton;
	private JMenuItem EditClassLabel;
	private JMenu EditMenu;
	private JMenuItem AddTemplateMenu;
	private JMenuItem AboutMenu;
	private JMenu FileMenu;
	private JMenuItem GenerateFromSellectedMenu;
	private JMenuItem SaveResultsMenu;
	private JMenuItem OpenConfigurationMenu;

	private JMenuItem OpenSparqlEndpointMenu;
	private JTextPane ProcessingQueryText;
	private JList SelectedTemplatesList;
	
	private JMenuBar MainMenuBar;
	private JMenu HelpMenu;


	private JScrollPane classURIScrollPane;


	private JScrollPane SelectedTemplatesScrollPane;

	private JScrollPane InstanceURIScrollPane;
	private JScrollPane PredicateURIScrollPane;

	private JScrollPane ProcessingQueryScrollPane;

	private JScrollPane templateScrollPane;


	/**Default constructor of the gui*/
	public QueryHelperGUI() {      
		initComponents();
	}

	/**This method constructs the main window*/
	private void initComponents() {

		InstanceURIScrollPane = new JScrollPane();
		InstanceURIList = new JList<String>();
		PredicateURIScrollPane = new JScrollPane();
		PredicateURIList = new JList();
		templateScrollPane = new JScrollPane();
		// Starts with a DefaultListModel because AddTemplateMenuActionPerformed casts the model to
		// that type.
		templateList = new JList(new DefaultListModel());
		classURIScrollPane = new JScrollPane();
		classURIList = new JList();
		AddButton = new JButton();
		SelectedTemplatesScrollPane = new JScrollPane();
		SelectedTemplatesList = new JList();
		ProcessingQueryScrollPane = new JScrollPane();
		ProcessingQueryText = new JTextPane();
		MainMenuBar = new JMenuBar();
		FileMenu = new JMenu();
		OpenSparqlEndpointMenu = new JMenuItem();
		OpenConfigurationMenu = new JMenuItem();
		EditMenu = new JMenu();
		AddTemplateMenu = new JMenuItem();
		EditClassLabel = new JMenuItem();
		SaveResultsMenu = new JMenuItem();
		GenerateFromSellectedMenu = new JMenuItem();
		HelpMenu = new JMenu();
		AboutMenu = new JMenuItem();

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("Query Helper Tool");

		// Mouse listeners fire on every click; each handler checks the click count itself.
		InstanceURIList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				InstanceURIListMouseClicked(evt);
			}});  

			InstanceURIScrollPane.setViewportView(InstanceURIList);

			PredicateURIList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					PredicateURIListMouseClicked(evt);
				}
			});
			PredicateURIScrollPane.setViewportView(PredicateURIList);

			templateList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					templateListMouseClicked(evt);
				}
			});
			templateScrollPane.setViewportView(templateList);

			classURIList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					classURIListMouseClicked(evt);
				}
			});
			// A click on the class list reaches both this selection listener, which loads
			// predicates and instances, and the mouse listener, which fills a placeholder on a
			// double click; failures here are only printed, with no dialog.
			classURIList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent evt) {
					try {
						classURIListValueChanged(evt);
					} catch (RepositoryUtilsConnectionException e) {
						e.printStackTrace();
					}
				}
			});
			classURIScrollPane.setViewportView(classURIList);

			AddButton.setText("Add");
			AddButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					AddButtonActionPerformed(evt);
				}
			});

			SelectedTemplatesScrollPane.setViewportView(SelectedTemplatesList);

			ProcessingQueryScrollPane.setViewportView(ProcessingQueryText);

			FileMenu.setText("File");

			OpenSparqlEndpointMenu.setText("Open Sparql Endpoint");
			// A failed connection is shown in a dialog; the earlier repository and class list stay
			// in place.
			OpenSparqlEndpointMenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						OpenSparqlEndpointMenuActionPerformed(evt);
					} catch (RepositoryUtilsConnectionException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(QueryHelperGUI.this, "The endpoint could not be read:\n"+e.getMessage(), "Sparql endpoint", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			FileMenu.add(OpenSparqlEndpointMenu);

			OpenConfigurationMenu.setText("Open Configuration");
			OpenConfigurationMenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					OpenConfigurationMenuActionPerformed(evt);
				}
			});
			FileMenu.add(OpenConfigurationMenu);

			MainMenuBar.add(FileMenu);

			EditMenu.setText("Edit");
			AddTemplateMenu.setText("Add template");
			AddTemplateMenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					AddTemplateMenuActionPerformed(evt);
				}
			});
			EditMenu.add(AddTemplateMenu);

			EditClassLabel.setText("Edit Class Label");
			EditClassLabel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					EditClassLabelActionPerformed(evt);
				}
			});
			EditMenu.add(EditClassLabel);

			SaveResultsMenu.setText("Save Results");
			SaveResultsMenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					SaveResultsMenuActionPerformed(evt);
				}
			});
			EditMenu.add(SaveResultsMenu);

			GenerateFromSellectedMenu.setText("Generate From Sellected values");
			GenerateFromSellectedMenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					GenerateFromSellectedMenuActionPerformed(evt);
				}


			});
			EditMenu.add(GenerateFromSellectedMenu);
			MainMenuBar.add(EditMenu);

			HelpMenu.setText("Help");
			AboutMenu.setText("About");
			AboutMenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					JOptionPane.showMessageDialog(QueryHelperGUI.this, "Query Helper Tool\nFills grammar templates with the classes of an RDF repository\nand writes GF grammar files.", "About", JOptionPane.INFORMATION_MESSAGE);
				}
			});
			HelpMenu.add(AboutMenu);
			MainMenuBar.add(HelpMenu);
			setJMenuBar(MainMenuBar);

			// Left column: template and class lists side by side above the editor pane and Add
			// button; right column: instance list above predicate list; the selected templates
			// list spans the bottom.
			GroupLayout layout = new GroupLayout(getContentPane());
			getContentPane().setLayout(layout);
			layout.setHorizontalGroup(
					layout.createParallelGroup(Alignment.LEADING)
					.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
							.addContainerGap()
							.addGroup(layout.createParallelGroup(Alignment.TRAILING)
									.addComponent(SelectedTemplatesScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
									.addGroup(layout.createSequentialGroup()
											.addGroup(layout.createParallelGroup(Alignment.LEADING)
													.addGroup(layout.createSequentialGroup()
															.addComponent(templateScrollPane, GroupLayout.PREFERRED_SIZE, 275, GroupLayout.PREFERRED_SIZE)
															.addPreferredGap(ComponentPlacement.RELATED)
															.addComponent(classURIScrollPane, GroupLayout.PREFERRED_SIZE, 380, GroupLayout.PREFERRED_SIZE))
															.addGroup(layout.createSequentialGroup()
																	.addComponent(ProcessingQueryScrollPane, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
																	.addGap(18, 18, 18)
																	.addComponent(AddButton, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)))
																	.addGap(18, 18, 18)
																	.addGroup(layout.createParallelGroup(Alignment.LEADING)
																			.addComponent(PredicateURIScrollPane, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
																			.addComponent(InstanceURIScrollPane, GroupLayout.PREFERRED_SIZE, 356, GroupLayout.PREFERRED_SIZE))))
																			.addGap(144, 144, 144))
					);
			layout.setVerticalGroup(
					layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addGroup(layout.createParallelGroup(Alignment.LEADING, false)
									.addGroup(layout.createSequentialGroup()
											.addComponent(InstanceURIScrollPane, GroupLayout.PREFERRED_SIZE, 273, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(ComponentPlacement.UNRELATED)
											.addComponent(PredicateURIScrollPane))
											.addGroup(layout.createSequentialGroup()
													.addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
															.addComponent(classURIScrollPane, Alignment.LEADING)
															.addComponent(templateScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
															.addGap(23, 23, 23)
															.addGroup(layout.createParallelGroup(Alignment.TRAILING)
																	.addComponent(ProcessingQueryScrollPane, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)
																	.addComponent(AddButton, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))))
																	.addPreferredGap(ComponentPlacement.RELATED)
																	.addComponent(SelectedTemplatesScrollPane, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
																	.addContainerGap(19, Short.MAX_VALUE))
					);

			// Sizes the frame to the preferred sizes given in the layout groups.
			pack();
	}

	/**Action listener of the classURIList. When an uri is selected, it will display the predicates and the instances for that uri*/
	private void classURIListValueChanged(ListSelectionEvent evt) throws RepositoryUtilsConnectionException {
		// Selection events also arrive while the user is still dragging; only the final event runs
		// the two repository queries.
		if(!evt.getValueIsAdjusting())
		{JList list=(JList) evt.getSource();
		// A new class list clears the selection, which reports no selected value.
		if(list.getSelectedValue()==null)
			return;
		System.out.println(list.getSelectedValue());
		// The entry is split on the double bar and the trimmed part before it is the class URI, so
		// "U || Person" queries predicates for "U".
		final List<String> predicateList=repositoryUtils.getAllPredicates(list.getSelectedValue().toString().split("\\|\\|")[0].trim());
		// These models wrap the fetched list and register no listeners, so each new selection
		// installs a fresh model instead of changing the old one.
		PredicateURIList.setModel(new ListModel() {

			public int getSize() {
				return predicateList.size();
			}

			public Object getElementAt(int index) {
				return predicateList.get(index);
			}

			public void addListDataListener(ListDataListener l) {
				System.out.println("addDataListener");
			}

			public void removeListDataListener(ListDataListener l) {
				System.out.println("removeDataListener");
			}
		});

		// The same URI is extracted again for the instance query.
		final List<String> instancesList=repositoryUtils.getAllInstances(list.getSelectedValue().toString().split("\\|\\|")[0].trim());
		InstanceURIList.setModel(new ListModel() {

			public int getSize() {
				return instancesList.size();
			}

			public Object getElementAt(int index) {
				return instancesList.get(index);
			}

			public void addListDataListener(ListDataListener l) {
				System.out.println("addDataListener");
			}
			public void removeListDataListener(ListDataListener l) {
				System.out.println("removeDataListener");
			}
		});

		
		}
	}





	/**Opens a configuration file with templates*/
	private void OpenConfigurationMenuActionPerformed(ActionEvent evt) {
		// The chooser opens in the working directory.
		final JFileChooser chooser=new JFileChooser(new File("."));
		int returnFile=chooser.showOpenDialog(this);
		if(returnFile==JFileChooser.APPROVE_OPTION)
		{
			File inFile=chooser.getSelectedFile();
			// load must run before getTemplateTextPatterns so the patterns come from the chosen
			// file.
			templateReader=new TemplateFileReader(inFile.getAbsolutePath());
			templateReader.load();
			templateValuesList=templateReader.getTemplateTextPatterns();
			// A fresh model replaces the previous one, so templates typed in through Add template
			// are dropped when a configuration is opened.
			DefaultListModel model=new DefaultListModel();
			for(String str:templateValuesList)
			{
				model.addElement(str);
			}
			templateList.setModel(model);

		}

	}


	/**Asks for the url of a SPARQL endpoint, ex: http://localhost:8080/repositories/molto-repository
	 * Then it connects to the repository on that url and lists its classes
	 * @throws RepositoryUtilsConnectionException 
	 * */
	private void OpenSparqlEndpointMenuActionPerformed(ActionEvent evt) throws RepositoryUtilsConnectionException {
	
		 // The dialog is prefilled with a default endpoint and returns null on cancel, which
		 // leaves everything as it was.
		 String input=JOptionPane.showInputDialog(this,"Sparql endpoint:", "http://localhost:8080/repositories/molto-repository");
		 if(input==null)
			 return;
		 try {
			// The repository failure is wrapped so the menu listener can show it in a dialog.
			repositoryUtils=new RepositoryUtils(input,"YOUR_USERNAME", "YOUR_PASSWORD");
		} catch (RepositoryException e) {
			// The current repository and class list stay; the caller reports the failure.
			throw new RepositoryUtilsConnectionException(e);
		}
		 // The whole class list is replaced; installing the new model clears the selection, which
		 // the selection handler ignores.
		 classURIValuesList=repositoryUtils.getAllClassesAndNames(); 
		 classURIList.setModel(new ListModel() {
			
			public int getSize() {
				return classURIValuesList.size();
			}
			
			public Object getElementAt(int index) {
				return classURIValuesList.get(index);
			}
			
			public void addListDataListener(ListDataListener l) {
		
			}
			
			public void removeListDataListener(ListDataListener l) {
				System.out.println("removeDataListener");
			}
		});
	}

	/**Adding new template to the Templates list. On the moment its kept in the temporary templates list.*/
	private void AddTemplateMenuActionPerformed(ActionEvent evt) {
	
		String str=JOptionPane.showInputDialog(this,"Write template");
		// The list starts with a DefaultListModel, and OpenConfigurationMenuActionPerformed
		// installs another, so the cast holds.
		DefaultListModel model=(DefaultListModel) templateList.getModel();
		model.addElement(str);
		System.out.println(model);
		System.out.println(templateList.getModel().getSize());
		templateList.revalidate();
		templateList.repaint();
		classURIList.revalidate();
		classURIList.repaint();

	}


	/**Asks for a new label of the selected class and shows the class with it in the class list*/
	private void EditClassLabelActionPerformed(ActionEvent evt) {
		// Returns -1 when no class is selected, and then nothing is edited.
		int index=classURIList.getSelectedIndex();
		if(index<0)
			return;
		// The trimmed text after the double bar is offered as the default label.
		String[] uriAndLabel=classURIValuesList.get(index).split("\\|\\|");
		String label=JOptionPane.showInputDialog(this,"Class label:",uriAndLabel[1].trim());
		if(label==null)
			return;
		// The entry is rebuilt in the "uri || label" form that Save Results and Generate split
		// again, so "U || Old" with the input "New" becomes "U || New".
		classURIValuesList.set(index, uriAndLabel[0].trim()+" || "+label);
		// The model fires no change events, so a repaint is what makes the new label appear.
		classURIList.repaint();
	}

	/**When a template from the template list is selected, displays it in the ProcessingQueryText pane*/
	private void templateListMouseClicked(MouseEvent evt) {
		// A single click replaces the editor text with the template, discarding any filling done
		// in the editor.
		if(templateList.getSelectedValue()!=null)
			ProcessingQueryText.setText(templateList.getSelectedValue().toString());
	}

	/**On double click, lets the user choose a [placeholder] of the current template and fills it with the selected class*/
	private void classURIListMouseClicked(MouseEvent evt) {

		// Single clicks are ignored here; the selection listener has already loaded the predicates
		// and instances.
		if(evt.getClickCount()==2)
		{
			String text=ProcessingQueryText.getText();
			// Matches a bracketed run with no brackets inside, so "Show [CLASS_NAME] of
			// [CLASS_INSTANCE]" yields two placeholders, in text order.
			Pattern pattern=Pattern.compile("\\[[^\\[\\]]*\\]");
			Matcher m=pattern.matcher(text);
			List<String> options=new LinkedList<String>();
			// Kept parallel to options so the index the dialog returns maps back to the raw
			// placeholder text.
			List<String> optionsOriginal=new LinkedList<String>();
			while(m.find())
			{
				String str=m.group();
				options.add("Use for "+str);
				optionsOriginal.add(str);
			}
			if(options.isEmpty())
				return;

			// Each option becomes a button, and the return value is the index of the button
			// pressed.
			int selection = JOptionPane.showOptionDialog( rootPane, "Choose usage",  "Title",
					JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,
					null,options.toArray(),0);
			// Closing the dialog without a choice gives -1 (CLOSED_OPTION).
			if(selection<0)
				return;

			String chosen=optionsOriginal.get(selection);
			// The whole "uri || label" entry is inserted, so Save Results can later recover both
			// parts.
			String textToAdd=classURIList.getSelectedValue().toString();
			// For "[CLASS_INSTANCE...]" the entry "U || city" becomes "U || cityInstance", so that
			// label ends in "Instance".
			if(chosen.startsWith("[CLASS_INSTANCE"))
				textToAdd=textToAdd+"Instance";
			// An already filled placeholder keeps its name and gets the new value: "[CLASS_NAME::
			// U || city]" becomes "[CLASS_NAME:: V || town]"; an empty one has its closing bracket
			// replaced, so "[CLASS_NAME]" becomes "[CLASS_NAME:: U || city]". replace changes
			// every identical occurrence in the text.
			if(chosen.contains("::"))
				ProcessingQueryText
				.setText(text.replace(chosen, chosen.substring(0, chosen.indexOf("::"))+":: "+textToAdd+"]"));
			else
				ProcessingQueryText
				.setText(text.replace(chosen, chosen.substring(0, chosen.length()-1)+":: "+textToAdd+"]"));


		} 

	}

	/**On double click, lets the user choose a [placeholder] of the current template and prints the choice*/
	private void PredicateURIListMouseClicked(MouseEvent evt) {

		// Uses the same placeholder search as the class list, but only prints the chosen option;
		// the template text stays unchanged.
		if(evt.getClickCount()==2)
		{
			String text=ProcessingQueryText.getText();
			Pattern pattern=Pattern.compile("\\[[^\\[\\]]*\\]");
			Matcher m=pattern.matcher(text);
			List<String> options=new LinkedList<String>();

			while(m.find())
			{
				String str=m.group();
				options.add("Use for "+str);
			}
			if(options.isEmpty())
				return;

			int selection = JOptionPane.showOptionDialog( rootPane, "Choose usage",  "Title",
					JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,
					null,options.toArray(),0);
			if(selection<0)
				return;
			String chosen=options.get(selection);
			System.out.println(chosen);

		} 
	}

	/**On double click, lets the user choose a [placeholder] of the current template and prints the choice*/
	private void InstanceURIListMouseClicked(MouseEvent evt) {

		// Like the predicate handler, only prints the chosen option.
		if(evt.getClickCount()==2)
		{
			String text=ProcessingQueryText.getText();
			Pattern pattern=Pattern.compile("\\[[^\\[\\]]*\\]");
			Matcher m=pattern.matcher(text);
			List<String> options=new LinkedList<String>();

			while(m.find())
			{
				String str=m.group();
				options.add("Use for "+str);
			}
			if(options.isEmpty())
				return;

			int selection = JOptionPane.showOptionDialog( rootPane, "Choose usage",  "Title",
					JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,
					null,options.toArray(),0);
			if(selection<0)
				return;
			String chosen=options.get(selection);
			System.out.println(chosen);
		} 
	}

	/**Adds the current filled template to the selected templates list and clears the editor*/
	private void AddButtonActionPerformed(ActionEvent evt) {
		// Created lazily so Save Results can tell that no template was added yet.
		if(selectedValuesList==null)
			selectedValuesList=new LinkedList<String>();
		selectedValuesList.add(ProcessingQueryText.getText());
		// The model is rebuilt from the whole list on every Add.
		DefaultListModel model=new DefaultListModel();
		for(String str:selectedValuesList)
		{
			model.addElement(str);
		}
		SelectedTemplatesList.setModel(model);
		// Clears the editor so the next template starts empty.
		ProcessingQueryText.setText("");
	}




	/**After all the classes and templates are selected and the user fill all the concrete values, this method will generate the .gf grammar files*/
	private void SaveResultsMenuActionPerformed(ActionEvent evt) {

		if(templateReader==null||selectedValuesList==null)
		{
			JOptionPane.showMessageDialog(this, "Open a configuration and add a filled template first.");
			return;
		}
		// An open dialog serves for choosing the output place; a chosen file is reduced to its
		// parent directory.
		final JFileChooser chooser=new JFileChooser(".");
		int returnFile=chooser.showOpenDialog(this);
		if(returnFile==JFileChooser.APPROVE_OPTION)
		{
			File outFile=chooser.getSelectedFile();
			if(!outFile.isDirectory())
				outFile=outFile.getParentFile();

			Pattern pattern;
			Matcher m;
			// One generator collects every matching template, and the files are written once after
			// the loop.
			GFGenerator generator=new GFGenerator(repositoryUtils);
			
			for(String text:selectedValuesList)
			{
				// Each filled text is searched again for its bracketed placeholders.
				pattern=Pattern.compile("\\[[^\\[\\]]*\\]");
				m=pattern.matcher(text);
				List<String> options=new LinkedList<String>();
				HashMap<String, String> mapLabel=new HashMap<String, String>();
				HashMap<String, String> mapUri=new HashMap<String, String>();
				// Set to false at the first placeholder without a value, which drops the whole
				// text.
				boolean filled=true;

				while(m.find())
				{
					// "[CLASS_NAME:: U || City]" splits into "[CLASS_NAME" and " U || City]"; a
					// placeholder without "::" gives one part.
					String[] str= m.group().split("::");
					// A text with an unfilled placeholder has no value for it and is left out.
					if(str.length<2)
					{
						filled=false;
						break;
					}
					String[] uriAndLabel=str[1].split("\\|\\|");

					// The key becomes "[CLASS_NAME]"; the label loses the closing bracket and is
					// lowercased to "city", and the URI is wrapped as "<U>".
					mapLabel.put(str[0].trim()+"]", uriAndLabel[1].trim().replace("]", "").toLowerCase());
					mapUri.put(str[0].trim()+"]", "<"+uriAndLabel[0].trim()+">");
				}
				if(!filled)
					continue;
				
				// Removes each filled value so "[CLASS_NAME:: U || City]" returns to
				// "[CLASS_NAME]", the raw form that can be compared with the configuration's text
				// patterns.
				text=text.replaceAll("::[^\\[\\]]*\\]", "\\]");

				// Every template whose trimmed pattern equals the restored text is added; a text
				// matching no template adds nothing.
				for(GFTemplate gfT:templateReader.getTemplateList())
				{
					if(gfT.getTextPattern().trim().equals(text.trim()))
					{
						try {
							
							generator.addTemplate(gfT,mapLabel,mapUri);
						} catch (RepositoryUtilsConnectionException e) {
							e.printStackTrace();
							// Returns at the first failure, so no grammar file is written for the
							// whole save.
							JOptionPane.showMessageDialog(this, "The repository could not be read, so no grammar was written:\n"+e.getMessage(), "Save Results", JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				}
			}
			// All three files are written under the abstract name "AbsNew", to which both concrete
			// grammars refer.
			generator.writeAbstractGrammarToFile(outFile, "AbsNew");
			generator.writeConcreteGrammarToFile(outFile, "English","AbsNew");
			generator.writeConcreteSparqlGrammarToFile(outFile, "SPARQL","AbsNew");

		}


	}

	/**Applies all templates to each selected class and writes the .gf grammar files to the current directory*/
	private void GenerateFromSellectedMenuActionPerformed(ActionEvent evt) {
		// Prints the selected templates and classes to standard output.
		System.out.println(Arrays.toString(templateList.getSelectedValues()));
		System.out.println(Arrays.toString(classURIList.getSelectedValues()));
		if(templateReader==null)
		{
			JOptionPane.showMessageDialog(this, "Open a configuration first.");
			return;
		}
		List<GFTemplate> gfList=templateReader.getTemplateList();
		String[] templates=Arrays.asList(templateList.getSelectedValues()).toArray(new String[0]);
		for(GFTemplate gfT:gfList)
		{
			for(int i=0;i<templates.length;i++)
			{
				
			}
		}
		
		// Each selected class entry has the "uri || label" form of the class list.
		String[] uriAndLabels=Arrays.asList(classURIList.getSelectedValues()).toArray(new String[0]);
		HashMap<String, String> mapLabel=new HashMap<String, String>();
		HashMap<String, String> mapUri=new HashMap<String, String>();
		
		GFGenerator generator=new GFGenerator(repositoryUtils);
		// The same two maps are reused for every selected class. Each iteration overwrites the
		// "[CLASS_NAME]" key before addTemplates runs, so each call sees only that class. The keys
		// are bracketed, as in SaveResultsMenuActionPerformed.
		for(int i=0;i<uriAndLabels.length;i++)
		{
			// Same "uri || label" split as the class list entries, trimmed as in Save Results.
			String uriLabel[]=uriAndLabels[i].split("\\|\\|");
			mapLabel.put("[CLASS_NAME]", uriLabel[1].trim().toLowerCase());
			mapUri.put("[CLASS_NAME]", "<"+uriLabel[0].trim()+">");
			try {
				// A failure for one class is only printed; the loop goes on with the next class
				// and the files are still written.
				generator.addTemplates(templateReader,mapLabel,mapUri);
			} catch (RepositoryUtilsConnectionException e) {
				e.printStackTrace();
			}
		}
		
		// Written to the working directory, with no chooser.
		generator.writeAbstractGrammarToFile(new File("."), "AbsNew");
		generator.writeConcreteGrammarToFile(new File("."), "English","AbsNew");
		generator.writeConcreteSparqlGrammarToFile(new File("."), "SPARQL","AbsNew");
	}
	
	/**Main method */
	public static void main(String args[]) {

		// Builds and shows the window on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new QueryHelperGUI().setVisible(true);
			}
		});
	}

}
