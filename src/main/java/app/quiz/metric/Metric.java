package app.quiz.metric;

import java.io.Serializable;

public class Metric implements Serializable {
   /**
    * Boxed, so a metric can exist with no value.
    */
   public Float percentage;
   public String name;
}
