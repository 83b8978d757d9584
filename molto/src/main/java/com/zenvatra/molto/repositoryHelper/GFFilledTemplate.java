/*
 * Holds a GFTemplate with two string-to-string maps, one of labels and one of URIs, all set once
 * in the constructor and only read through getters.
 */
package com.zenvatra.molto.repositoryHelper;

import java.util.Map;

public class GFFilledTemplate {
	private GFTemplate template;

	private Map<String, String> templateLabels;
	private Map<String, String> templateURIs;

	/**
	 * The maps are kept by reference, not copied.
	 */
	public GFFilledTemplate(GFTemplate template, Map<String, String> templateLabels, Map<String, String> templateURIs) {
		this.template = template;
		this.templateLabels = templateLabels;
		this.templateURIs = templateURIs;

	}

	public GFTemplate getTemplate() {
		return template;
	}

	public Map<String, String> getTemplateLabels() {
		return templateLabels;
	}

	public Map<String, String> getTemplateURIs() {
		return templateURIs;
	}

}
