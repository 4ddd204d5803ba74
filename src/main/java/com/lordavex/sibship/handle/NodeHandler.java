package com.lordavex.sibship.handle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

/**
 * @ClassName: NodeHandler
 * @Description: 节点操作类
 */
public class NodeHandler {

    /**
     * @Description:  获取当前元素的后一个元素
     * @param elm 元素
     * @return 后一个元素（存在返回后一个元素,不存在返回null）
     * @return Element
     */
    public Element getNext(final Element elm) {
        // Marks elm so it can be found among its siblings by identity of the marker. elm must have
        // a parent, or getParent() gives null here.
        elm.addAttribute("findeNextFlg", Boolean.toString(true));
        List<Element> elmList = elm.getParent().elements();
        boolean flg = false;
        for (Element e : elmList) {
            // Returns the sibling after the marked one; the marker was already removed on the
            // previous pass.
            if (flg) return e;
            // Skips siblings until the marked one; the marker is removed as soon as it is met, so
            // it never stays in the document.
            if (null==e.attribute("findeNextFlg")) continue;
            e.remove(e.attribute("findeNextFlg"));
            flg = true;
        }
        // Reached only when elm is the last child of its parent.
        return null;
    }

    /**
     * 获取符合条件的标签集合
     * @param element 根节点
     * @param elmName 标签名
     * @param attrName 属性名
     * @param attrVal 属性值
     * @return 符合条件的标签集合,且不为null
     */
    public List<Element> getNodes(final Element element, final String elmName, final String attrName,
                                  final String attrVal) {
        List<Element> elmList = new ArrayList<Element>();
        // Searches descendants only, never element itself, in depth-first document order.
        getNodesRecursion(element, elmName, attrName, attrVal, elmList);
        return elmList;
    }

    /**
     * 无递归
     * 获取根节点符合条件的标签集合
     * @param element 根节点
     * @param elmName 标签名
     * @param attrName 属性名
     * @param attrVal 属性值
     * @return 符合条件的标签集合,且不为null
     */
    public List<Element> getFlatNodes(final Element element, final String elmName, final String attrName, final String attrVal) {
        List<Element> elmList = new ArrayList<>();
        // Direct children only; grandchildren are not examined.
        final List<Element> elmLst = element.elements();
        for (Element e : elmLst) {
            // A child lacking attrName is skipped rather than compared.
            if (!elmName.equals(e.getName()) || null == e.attribute(attrName) || !attrVal.equals(e.attribute(attrName).getValue())) continue;
            elmList.add(e);
        }
        return elmList;
    }

    /**
     * 无递归
     * 获取根节点符合条件的标签集合
     * @param element 根节点
     * @param elmName 标签名
     * @return 符合条件的标签集合,且不为null
     */
    public List<Element> getFlatNodes(final Element element, final String elmName) {
        List<Element> elmList = new ArrayList<>();
        final List<Element> elmLst = element.elements();
        for (Element e : elmLst) {
            if (!elmName.equals(e.getName())) continue;
            elmList.add(e);
        }
        return elmList;
    }

    /**
     * 获取符合条件的标签集合
     * @param element 根节点
     * @param elmName 标签名
     * @param attrName 属性名
     * @param attrVal 属性值
     * @param elmList 符合条件的标签
     * @return void
     */
    private void getNodesRecursion(final Element element, final String elmName, final String attrName,
                                   final String attrVal, List<Element> elmList) {

        final List<Element> list = element.elements();

        for (Element e : list) {
            if (elmName.equals(e.getName()) && null != e.attribute(attrName)
                    && attrVal.equals(e.attribute(attrName).getValue())) {
                elmList.add(e);
            }
            // Recurses into every child, matching or not, so a match nested inside another match
            // is also collected.
            getNodesRecursion(e, elmName, attrName, attrVal, elmList);
        }

    }

    /**
     * 获取符合条件的标签集合
     * @param element 根节点
     * @param elmName 标签名
     * @param map key为属性名,value为属性值(标签须满足所有属性)
     * @return 符合条件的标签集合,且不为null
     */
    public List<Element> getNodes(final Element element, final String elmName, final Map<String, String> map) {
        List<Element> elmList = new ArrayList<Element>();
        getNodesRecursion(element, elmName, map, elmList);
        return elmList;
    }

    /**
     * 获取符合条件的标签集合
     * @param element 根节点
     * @param elmName 标签名
     * @param map key为属性名,value为属性值(标签须满足所有属性)
     * @param elmList 符合条件的标签集合
     * @return void
     */
    private void getNodesRecursion(final Element element, final String elmName, final Map<String, String> map,
                                   List<Element> elmList) {

        final List<Element> list = element.elements();

        for (Element e : list) {
            boolean setFlg = true;
            if (elmName.equals(e.getName())) {
                // Every map entry must match; with an empty map every element named elmName is
                // collected.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    if (null == e.attribute(name) || !value.equals(e.attribute(name).getValue())) {
                        setFlg = false;
                        break;
                    }
                }
                if (setFlg) {
                    elmList.add(e);
                }
            }
            getNodesRecursion(e, elmName, map, elmList);
        }

    }

    /**
     * 获取符合条件的标签集合
     * @param element 根节点
     * @param elmName 标签名
     * @return 符合条件的标签集合,且不为null
     */
    public List<Element> getNodes(final Element element, final String elmName) {
        List<Element> elmList = new ArrayList<Element>();
        getNodesRecursion(element, elmName, elmList);
        return elmList;
    }

    /**
     * 获取符合条件的标签集合
     * @param element 根节点
     * @param elmName 标签名
     * @param elmList 符合条件的标签集合
     * @return void
     */
    private void getNodesRecursion(final Element element, final String elmName, List<Element> elmList) {

        final List<Element> list = element.elements();

        for (Element e : list) {
            if (elmName.equals(e.getName())) {
                elmList.add(e);
            }
            getNodesRecursion(e, elmName, elmList);
        }

    }

    public void debug(String path, Document document) {
        try(FileOutputStream out = new FileOutputStream(new File(path))){//如果文件不存在，Java会自动创建
            XMLWriter writer = new XMLWriter(out);
            // Text content is written without escaping, so characters such as < and & are written
            // as they are.
            writer.setEscapeText(false);
            writer.write(document);
            writer.close();
        }catch(Exception err){

        }

    }

}
