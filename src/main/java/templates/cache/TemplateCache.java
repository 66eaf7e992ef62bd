/*
 * Static lists shared by every caller. Null means a list is not built yet, so readers must check
 * for null before use.
 */
package templates.cache;

import java.util.List;

import shape.match.Template;

/**
 * The shape templates the stroke matcher builds once (null until then) and reuses.
 */
public class TemplateCache {
    public static List<Template> rectTemplates;
    public static List<Template> ovalTemplates;
}
