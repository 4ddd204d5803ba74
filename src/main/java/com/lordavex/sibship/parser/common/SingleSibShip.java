/*
 * Builds a lineage document for one statement from an already parsed statement document.
 * getSibship runs the steps in a fixed order. First the single target TABLE becomes a goal table
 * under a new Sibship root and receives copies of the COLUMNS elements. Then each TABLE with style
 * single becomes a source table that points at the goal's id, and select FIELD elements are
 * attached to the source tables they name. Finally duplicate source tables and duplicate fields
 * are removed. The input document is only read; the result is kept in sibDoc.
 */
package com.lordavex.sibship.parser.common;

import com.lordavex.sibship.exception.SibshipException;
import com.lordavex.sibship.handle.NodeHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SingleSibShip {
	/**
	 * Parsed statement that is read as input; nothing here modifies it.
	 */
	private Document document;
	/**
	 * Output document; it stays without a root element when the input has no INSERT-INTO node.
	 */
	private Document sibDoc;
	private Element root;
	/**
	 * resourceId and url are copied onto every generated TABLE; user is the fallback when an input
	 * TABLE has a blank user.
	 */
	private String resourceId;
	private String url;
	private String user;
	private NodeHandler nodeHandler;
	
	/**
	 * Keeps the input document and creates an empty output document; any failure is rethrown as
	 * SibshipException.
	 */
	public SingleSibShip(Document doc)throws SibshipException{
		try{
			this.document=doc;
			this.sibDoc=DocumentHelper.createDocument();
			this.nodeHandler=new NodeHandler();
		}catch(Exception e){
			throw new SibshipException("构造函数SingleSibship异常",e);
		}
	}
	
	/**
	 * execId is recorded on the Sibship root and becomes the prefix of the goal table id; any
	 * failure is wrapped, keeping its message.
	 */
	public Document getSibship(String execId)throws SibshipException{
		
		try{
			// A statement with no INSERT-INTO has no target, so the empty output document is
			// returned without a Sibship root.
			if(nodeHandler.getNodes(document.getRootElement(), "INSERT-INTO").size()==0){
				return this.sibDoc;
			}
			this.root=sibDoc.addElement("Sibship");
			this.root.addAttribute("execId",execId);
			// The target must be built first: makeTargetFiled needs the goal table, and
			// makeSourceTable copies the goal id into each source's target attribute, which would
			// otherwise be null.
			if(makeTargetTable()){
				makeTargetFiled();			
			}
			if(makeSourceTable()){
				makeSourceField();
			}
			// Merging comes before field removal because merging copies a duplicate table's fields
			// into the kept table, which can leave repeated FIELD texts.
			removeDuplicate();
			removeDuplicateField();
			
			return this.sibDoc;
		}catch(Exception e){
			throw new SibshipException(e.getMessage(),e);
		}	
	}
	//去除源字段重复
	private void removeDuplicateField() {
		// Every source table is processed, and with none nothing happens; both branches do the
		// same work.
		List<Element> tableList = nodeHandler.getNodes(this.root, "TABLE", "type", "source");
		if(tableList.size() > 1) {
			for(Element table:tableList) {
				this.doRemoveDuplicateField(table);
			}
		}else if(tableList.size() == 1) {
			this.doRemoveDuplicateField(tableList.get(0));
		}
	}
	
	/**
	 * Keeps the first FIELD of each text and removes later ones, scanning j from the end down to
	 * i+1; for example, texts a, b, a, b leave a, b. The returned list is the one read before
	 * removal.
	 */
	private List<Element> doRemoveDuplicateField(Element table){
		List<Element> fieldList = this.nodeHandler.getFlatNodes(table, "FIELD");
		for(int i = 0 ; i < fieldList.size() ; i++){
			for(int j = fieldList.size() - 1 ; j > i ; j--){
				String valueI = fieldList.get(i).getText();
				String valueJ = fieldList.get(j).getText();
				if(valueI.equals(valueJ)){
					table.remove(fieldList.get(j));
				}
			}
		}
		return fieldList;
	}
	
	/**
	 * desp：填充目标字段
	 * @throws Exception
	 */
	private void makeTargetFiled()throws Exception {
		List<Element> elmList=this.document.getRootElement().elements("COLUMNS");
		// 查找当前根节点下目标表的集合
		List<Element> goalList = this.nodeHandler.getNodes(this.root, "TABLE", "type", "goal");
		// This runs only after makeTargetTable returned true, so exactly one goal exists and
		// get(0) finds it.
		if(goalList.size() > 1)
			throw new SibshipException("单条血缘关系中存在多个目标表，请检查SQL节点");
		else{
			Element goalTbl = goalList.get(0);
			for(Element col:elmList){
				goalTbl.add((Element)col.clone());
			}
		}
	}
	private boolean makeTargetTable()throws Exception{
		List<Element> elmList=nodeHandler.getNodes(this.document.getRootElement(), "TABLE", "type", "target");
		int count=0;
		// Exactly one target is accepted. It gets id "T__0" after the statement's execId, so that
		// targets of different statements differ. More than one throws, and none returns false.
		if(elmList.size()==1){
			for (Element elm : elmList) {
				Element table=root.addElement("TABLE");
				// The input TABLE must carry user and database attributes. Names are lowercased, a
				// blank user falls back to the instance user, and a blank database becomes empty.
				if(elm.attribute("user").getValue().trim().isEmpty()){
					 table.addAttribute("user", user);
				}else{
					table.addAttribute("user", elm.attribute("user").getValue().toLowerCase());
				}
				if(elm.attribute("database").getValue().trim().isEmpty()){
					table.addAttribute("database", "");
				}else{
					table.addAttribute("database", elm.attribute("database").getValue().toLowerCase());
				}
				table.addAttribute("name", elm.getText());
				table.addAttribute("type", "goal");
				table.addAttribute("resource", this.resourceId);
				table.addAttribute("url", this.url);
				table.addAttribute("id", root.attributeValue("execId")+"T__"+count);
				count++;
			}
			
			return true;
		}else if(elmList.size()>1){
			throw new SibshipException("单条血缘关系中存在多个目标表，请检查SQL节点是否正确");
		}
		else{
			return false;
		}
		
		
	}
	
	/**
	 * desp：填充源字段
	 * @throws Exception (先遍历源表)
	 */
	private void makeSourceField()throws Exception {
		
		// Each select FIELD that has both table and index attributes is copied, text and index
		// only, into every source table whose name equals its table attribute. Fields lacking
		// either attribute are skipped.
		List<Element> fldList=nodeHandler.getNodes(this.document.getRootElement(), "FIELD", "purpose", "select");
		List<Element> tblList=nodeHandler.getNodes(this.sibDoc.getRootElement(), "TABLE", "type", "source");
		for(Element tbl:tblList){
			for(Element fld:fldList){
				if(fld.attribute("table")!=null&&fld.attribute("index")!=null){
					String tblName=tbl.attribute("name").getValue();
					String fldName=fld.attribute("table").getValue();
					String fldVal=fld.getText();
					if(tblName.equals(fldName)){
						Element field=tbl.addElement("FIELD");
						field.setText(fldVal);
						field.addAttribute("index", fld.attribute("index").getValue());
					}
				}
			}
		}
		
		
	}
	private boolean makeSourceTable()throws Exception{
		Map<String,String> map=new HashMap<String,String>();
		map.put("style", "single");
		// Every input TABLE with style single becomes a source table, numbered S_0, S_1 in list
		// order. For example, with execId 7 and one goal, two such tables get ids S_0 and S_1,
		// both with target 7T__0.
		List<Element> elmList = this.nodeHandler.getNodes(this.document.getRootElement(), "TABLE", map);
		if(elmList.size()>0) {
			int count=0;
			for(Element elm:elmList) {
				Element table=this.root.addElement("TABLE");
				if(elm.attribute("user").getValue().trim().isEmpty()) {
					table.addAttribute("user", this.user);
				}else {
					table.addAttribute("user", elm.attribute("user").getValue().toLowerCase());
				}
				if(elm.attribute("database").getValue().trim().isEmpty()) {
					table.addAttribute("database", "");
				}else {
					table.addAttribute("database", elm.attribute("database").getValue().toLowerCase());
				}
				table.addAttribute("name", elm.getText());
				table.addAttribute("type", "source");
				table.addAttribute("resource", this.resourceId);
				table.addAttribute("url", this.url);
				// The goal's id links each source to it; without a goal, the target attribute
				// holds the string null.
				if(nodeHandler.getNodes(this.root, "TABLE", "type", "goal").size() != 0){
					
					if(nodeHandler.getNodes(this.root, "TABLE", "type", "goal").size() > 1){
						throw new SibshipException("单条血缘关系中存在多个目标，请检查SQL节点");
					}
					Element goal = nodeHandler.getNodes(this.root, "TABLE", "type", "goal").get(0);
					table.addAttribute("target", goal.attribute("id").getValue());
				}else{
					table.addAttribute("target", "null");
				}
				
				table.addAttribute("id", "S_"+count);
				count++;
			}
			return true;
		}else {
			return false;
		}
	}
	private void removeDuplicate()throws Exception{
		// Two source tables are the same when user, name and resource match, and a missing user or
		// resource counts as empty. The later table's children are cloned into the earlier one and
		// the later table is removed from the root, so two sources for scott EMP with one resource
		// end as one table holding both sets of fields.
		List<Element> elmList=nodeHandler.getNodes(root, "TABLE", "type", "source");
		for (int i=0;i<elmList.size();i++) {
			for(int j=i+1;j<elmList.size();j++){
				Attribute userAttrI = elmList.get(i).attribute("user");
				Attribute resourceAttrI = elmList.get(i).attribute("resource");
				Attribute userAttrJ = elmList.get(j).attribute("user");
				Attribute resourceAttrJ = elmList.get(j).attribute("resource");
				String userValI = userAttrI == null ? "" : userAttrI.getValue();
				String userValJ = userAttrJ == null ? "" : userAttrJ.getValue();
				String resourceValI = resourceAttrI == null ? "" : resourceAttrI.getValue();
				String resourceValJ = resourceAttrJ == null ? "" : resourceAttrJ.getValue();
				String name = elmList.get(i).attribute("name").getValue();
				String nameNext = elmList.get(j).attribute("name").getValue();
				if(userValI.equals(userValJ)&&name.equals(nameNext)&&resourceValI.equals(resourceValJ)){
					List<Element> fldList=elmList.get(j).elements();
					for(Element fld:fldList){
						elmList.get(i).add((Element) fld.clone());
					}
					this.root.remove(elmList.get(j));
				}
			}
		}
	}
}
