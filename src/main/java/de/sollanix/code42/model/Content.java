package de.sollanix.code42.model;

import android.util.Log;

import de.sollanix.code42.api.Condition;
import de.sollanix.code42.api.Executable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "content")
public class Content implements Serializable {

    private static final long serialVersionUID = 1L;

    // Pattern for <choice> tags
    private static Pattern CHOICE_BASE_PATTERN = Pattern.compile("<choice[ ]+target=['\"]([0-9]+)['\"][^>]*>(.*?)</choice>");

    /**
     * These run against the whole matched choice tag. Each needs a space before the attribute name
     * and a closing '>' after it. The captured value (group 2) runs up to the quote that opened it.
     */
    private static Pattern CHOICE_STATEMENT_PATTERN = Pattern.compile("[ ]+statement=(['\"])(.*?)\\1.*>");
    private static Pattern CHOICE_STATEMENTTYPE_PATTERN = Pattern.compile("[ ]+statementtype=(['\"])(.*?)\\1.*>");

    private static Pattern CHOICE_CLASS_PATTERN = Pattern.compile("[ ]+class=(['\"])(.*?)\\1.*>");
    private static Pattern CHOICE_ID_PATTERN = Pattern.compile("[ ]+id=(['\"])(.*?)\\1.*>");


    /* Content XML elements and attributes */

    @Element(data = true, required = true)
    private String qhtml;

    @Attribute(name = "condition", required = false)
    private String conditionText = null;

    @Attribute(name = "conditiontype", required = false)
    private Executable.Type conditionType = null;

    /* Content internals */

    private Condition condition = null;

    private List<Choice> choices = new ArrayList<Choice>();

    public void setQhtml(String qhtml) {
        this.qhtml = qhtml;
    }

    public String getQhtml() {
        return qhtml;
    }

    public void setConditionText(String conditionText) {
        this.conditionText = conditionText;
    }

    public String getConditionText() {
        return conditionText;
    }

    public void setConditionType(Executable.Type conditionType) {
        this.conditionType = conditionType;
    }

    public Executable.Type getConditionType() {
        return conditionType;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setChoices(List<Choice> choices) {
        this.choices = choices;
    }

    public List<Choice> getChoices() {
        return choices;
    }

    @Commit
    public void postDeserialize() {
        // A Condition is built only when both type and text are present. Text without
        // conditiontype leaves the condition null.
        if(getConditionType() != null && getConditionText() != null)
            setCondition(ConditionFactory.createCondition(getConditionType(), getConditionText()));

        // A choice tag must sit on one line, because '.' does not match line breaks. Newlines are
        // removed only after this loop. The matcher keeps working on the string as it was before
        // any replacement.
        Matcher matcher = CHOICE_BASE_PATTERN.matcher(getQhtml());

        // Transform <choice target="*"> texts into <a> links for HTML view
        // and store the choices in the content object
        while (matcher.find()) {

            // Read attributes from regex groups
            String statement = null;
            String statementType = null;

            // The pattern allows digits only, so parseInt fails only on values beyond the int
            // range. Those throw NumberFormatException.
            int target = Integer.parseInt(matcher.group(1));
            String text = matcher.group(2);

            // Try to read additional optional attributes by regex

            Log.d("Content", matcher.group());

            // A tag with statement= must also carry statementtype=. Otherwise
            // statementTypeMatcher.find() fails and group(2) throws IllegalStateException.
            if (matcher.group().contains(" statement=")) {
                Matcher statementMatcher = CHOICE_STATEMENT_PATTERN.matcher(matcher.group());
                Matcher statementTypeMatcher = CHOICE_STATEMENTTYPE_PATTERN.matcher(matcher.group());

                statementMatcher.find();
                statementTypeMatcher.find();

                statement = statementMatcher.group(2);
                statementType = statementTypeMatcher.group(2);
            }

            // A new random id is drawn for each choice, so link ids differ every time the same
            // content is loaded.
            String choiceId = UUID.randomUUID().toString();

            // Without a class attribute the link gets class="".
            String cssClass = "";
            if (matcher.group().contains("class=")) {
                Matcher classMatcher = CHOICE_CLASS_PATTERN.matcher(matcher.group());

                classMatcher.find();

                cssClass = classMatcher.group(2);
            }

            // Without an id attribute the link gets an empty HTML id.
            String HTMLChoiceID = "";
            if (matcher.group().contains("id=")) {
                Matcher idMatcher = CHOICE_ID_PATTERN.matcher(matcher.group());

                idMatcher.find();

                HTMLChoiceID = idMatcher.group(2);
            }

            // Replace the <choice> tag with an <a> tag for HTML viewing that
            // links to the quest://<choiceId> scheme instead of the target;
            // the original tag id is kept as the link's HTML id
            setQhtml(
                    getQhtml().replace(
                            matcher.group(),
                            "<a href=\"quest://" + choiceId + "\" class=\"" + cssClass + "\" id=\"" + HTMLChoiceID + "\">"
                                    + text + "</a>"));

            // Add choice to content object choices
            getChoices().add(
                    ChoiceFactory.createChoice(choiceId, target, statement, ExecutableBase.toType(statementType)));

        }

        setQhtml(getQhtml().replaceAll("qsr:/", "content://de.sollanix.code42.qsr/"));

        // Remove new line characters from HTML text
        setQhtml(getQhtml().replace('\n', ' '));

    }

}
