package com.fenvevo.entity;

import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The getDefinition override rewrites source-schema references when the target schema differs from
 * the source schema.
 */
public class ViewInfo extends DataObject{
	
	private SchemaInfo schemaInfo;
	
	private String targetSchema;
		
	private ArrayList<String> cols;
	
	private boolean isVisit =false;
	
	private int id;
	
	private List<Comment> comments;
	
	public List<Comment> getComments() {
		return comments;
	}
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isVisit() {
		return isVisit;
	}
	public void setVisit(boolean isVisit) {
		this.isVisit = isVisit;
	}
	public ArrayList<String> getCols() {
		return cols;
	}
	public void setCols(ArrayList<String> cols) {
		this.cols = cols;
	}
	public SchemaInfo getSchemaInfo() {
		return schemaInfo;
	}
	public void setSchemaInfo(SchemaInfo schemaInfo) {
		this.schemaInfo = schemaInfo;
	}
	/**
	 * The name is upper-cased only while MigrationConstants.UpperControl is set.
	 */
	public String getTargetSchema() {
		if (MigrationConstants.UpperControl)
			return targetSchema.toUpperCase();
		return targetSchema;
	}
	public void setTargetSchema(String targetSchema) {
		this.targetSchema = targetSchema;
	}
	@Override
	public String getDefinition()
	{
		// Schema names are compared ignoring case. When they match, the definition is returned
		// unchanged.
		if(getTargetSchema().equalsIgnoreCase(getSchemaInfo().getName()))
		{
			return definition;
		}
		else
		{
			// Rewrite references to the source schema (plain and quoted) to the target schema; a
			// plain name must not follow a name character, so an alias such as DATA is no reference
			// to schema A. Both names are taken literally, so a name such as A$ works too.
			// The stored definition is kept, so each call starts from the source text.
			return definition.replaceAll("(?i)(?<![\\w$#])"+Pattern.quote(getSchemaInfo().getName())+"\\.",Matcher.quoteReplacement(getTargetSchema())+"\\.").replaceAll("\""+"(?i)"+Pattern.quote(getSchemaInfo().getName())+"\""+"\\.","\""+Matcher.quoteReplacement(getTargetSchema())+"\""+"\\.");
		}
	}

}
